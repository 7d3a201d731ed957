package com.ixdenix.android.yuanqing.datainfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历记录, kept in memory only.
 */
public class GoodsInfo {
    public static List<GoodsVO> goodsList = new ArrayList<GoodsVO>();
}
