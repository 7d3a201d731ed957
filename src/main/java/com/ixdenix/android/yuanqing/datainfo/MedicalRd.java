/*
 * Serializable holder for one GoodsVO, which is set through the constructor or the setter and read
 * back with getGoods.
 */
package com.ixdenix.android.yuanqing.datainfo;

import java.io.Serializable;

public class MedicalRd implements Serializable {
    private GoodsVO goods;

    public MedicalRd(GoodsVO goods) {
        this.goods = goods;
    }

    public GoodsVO getGoods() {
        return goods;
    }

    public void setGoods(GoodsVO goods) {
        this.goods = goods;
    }
}
