package com.bradevik.oil.bean;

import java.util.List;

/**
 * The data of /api/home/index: the lists that build the home page.
 */
public class HomeBean {
    /**
     * A list missing from the JSON stays null, not empty.
     */
    private List<AdBean> advert;
    private List<BannerBean> banner;
    private List<TtChooseBean> ttChoose;
    /**
     * The source of the cells in GridJgAdapter.
     */
    private List<ActivityBean> activity;
    private List<CouponDeliveryBean> couponDelivery;
    private List<SuperSalesBean> superSales;

    public List<AdBean> getAdvert() {
        return advert;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<TtChooseBean> getTtChoose() {
        return ttChoose;
    }

    public List<ActivityBean> getActivity() {
        return activity;
    }

    public List<CouponDeliveryBean> getCouponDelivery() {
        return couponDelivery;
    }

    public List<SuperSalesBean> getSuperSales() {
        return superSales;
    }

    /**
     * One banner image; it has the fields of an advert.
     */
    public static class BannerBean extends AdBean {
    }

    /**
     * One 天天优选 entry: its image and the category it opens.
     */
    public static class TtChooseBean {
        /**
         * cateName here and categoryName in SuperSalesBean: each must match its own JSON key.
         */
        private String imageUrl;
        private String itemId;
        private String cateName;
        private String cid;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public String getCateName() {
            return cateName;
        }

        public String getCid() {
            return cid;
        }
    }

    /**
     * One cell of the activity grid: an advert with a name shown under its image.
     */
    public static class ActivityBean extends AdBean {
        /**
         * The only field this class adds to AdBean; GridJgAdapter shows it under the image.
         */
        private String advertName;

        public String getAdvertName() {
            return advertName;
        }
    }

    /**
     * One tab of the goods feed; it has the fields of a category.
     */
    public static class CouponDeliveryBean extends ItemBean {
    }

    /**
     * One 充值优惠 entry: its image and the category it opens.
     */
    public static class SuperSalesBean {
        private String imageUrl;
        private String itemId;
        /**
         * Named categoryName, unlike cateName in TtChooseBean, to match this list's JSON key.
         */
        private String categoryName;
        private String cid;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getItemId() {
            return itemId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCid() {
            return cid;
        }
    }
}
