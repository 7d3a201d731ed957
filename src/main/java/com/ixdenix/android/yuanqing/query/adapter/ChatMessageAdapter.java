/*
 * Renders a list of chat messages as incoming or outgoing bubbles, with optional image thumbnails
 * and an audio button. The mediaVisible flag decides whether media is drawn or replaced by
 * placeholder text. Audio clicks go to the listener set by setAudioListener, with the row position
 * in the button's tag. Thumbnail clicks are handled here and open ImageViewActivity at the tapped
 * image.
 */
package com.ixdenix.android.yuanqing.query.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ChatMsg;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.ImageViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    private Context cxt;
    private LayoutInflater inflater;
    private List<ChatMsg> msgList;
    /**
     * Receives clicks on audio play buttons; the row position is stored under R.id.position on the
     * clicked view.
     */
    private View.OnClickListener audioListener;
    /**
     * When false, messages with images or audio show a placeholder text instead of the media.
     */
    private boolean mediaVisible;

    public ChatMessageAdapter(Context cxt, List<ChatMsg> msgList) {
        this.cxt = cxt;
        this.inflater = (LayoutInflater) cxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.msgList = msgList;
    }

    public void setAudioListener(View.OnClickListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setMediaVisible(boolean mediaVisible) {
        this.mediaVisible = mediaVisible;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter.
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so the thumbnails
        // added below always start from an empty container. qaType 1 picks the incoming layout;
        // any other value picks the outgoing one.
        ChatMsg chatMessage = msgList.get(position);
        View view;
        if (chatMessage.getQaType() == ChatMsg.TYPE_ANSWER) {
            view = inflater.inflate(R.layout.message_chat_in, null);
        } else {
            view = inflater.inflate(R.layout.message_chat_out, null);
        }
        TextView chatMsg = (TextView) view.findViewById(R.id.tv_chat_content);
        TextView chatDate = (TextView) view.findViewById(R.id.tv_chat_date);
        LinearLayout linearThumbs = (LinearLayout) view
                .findViewById(R.id.layout_upload_thumbs);
        LinearLayout audioLayout = (LinearLayout) view
                .findViewById(R.id.layout_audio);
        TextView tvAudioLength = (TextView) view
                .findViewById(R.id.tv_audio_length);
        View btnAudio = view.findViewById(R.id.btn_audio_play);
        if (mediaVisible && chatMessage.getImageUrls() != null) {
            for (int i = 0; i < chatMessage.getImageUrls().size(); i++) {
                linearThumbs.addView(getImageView(chatMessage.getImageUrls(),
                        i, linearThumbs));
            }
        }
        // Audio is shown only for a non-empty URL; the duration, when present, is followed by a
        // double-quote mark.
        if (mediaVisible && chatMessage.getAudioUrl() != null
                && !"".equals(chatMessage.getAudioUrl())) {
            audioLayout.setVisibility(View.VISIBLE);
            btnAudio.setTag(R.id.position, position);
            btnAudio.setOnClickListener(audioListener);
            if (chatMessage.getAudioDuration() != null) {
                tvAudioLength.setText(chatMessage.getAudioDuration() + "\"");
            }
        }
        // Visibility and colour are reset first because the branches below may change either.
        // Non-blank content is shown as it is. Otherwise, with media hidden and an image list or a
        // non-empty audio URL present, the orange multi_media placeholder appears; else the text
        // is hidden. Example: mediaVisible false, content "  " and one image URL give the
        // placeholder.
        chatMsg.setVisibility(View.VISIBLE);
        chatMsg.setTextColor(cxt.getResources()
                .getColor(R.color.font_black));
        if (chatMessage.getContent() != null
                && !"".equals(chatMessage.getContent().trim())) {
            chatMsg.setText(chatMessage.getContent());
        } else if (!mediaVisible
                && (chatMessage.getImageUrls() != null || (chatMessage
                        .getAudioUrl() != null && !""
                        .equals(chatMessage.getAudioUrl())))) {
            chatMsg.setText(cxt.getString(R.string.multi_media));
            chatMsg.setTextColor(cxt.getResources()
                    .getColor(R.color.font_orange));
        } else {
            chatMsg.setVisibility(View.GONE);
        }
        // Messages without a creation time show the unknown_date string.
        Date answerDate = chatMessage.getCreatedAt();
        if (answerDate != null) {
            chatDate.setText(TimeRender.formatToSecond(answerDate));
        } else {
            chatDate.setText(cxt.getString(R.string.unknown_date));
        }
        return view;
    }

    /**
     * Inflated without attaching, then added by the caller. The view carries both its index and
     * the whole URL list so onClick can open the gallery at the tapped image.
     */
    private View getImageView(List<String> imageUris, int position,
            ViewGroup parent) {
        View view = LayoutInflater.from(cxt).inflate(
                R.layout.layout_photo_small_item, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.photo_item_img);
        img.setTag(R.id.position, position);
        img.setTag(imageUris);
        img.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(imageUris.get(position), img);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.photo_item_img == id) {
            // The tagged list is copied into an ArrayList so it can be put into the intent as an
            // extra, which a plain List cannot.
            ArrayList<String> uris = new ArrayList<String>(
                    (List<String>) v.getTag());
            int position = (Integer) v.getTag(R.id.position);
            Intent intent = new Intent(cxt, ImageViewActivity.class);
            intent.putExtra("photo_uri", uris);
            intent.putExtra("position", position);
            cxt.startActivity(intent);
        }
    }
}
