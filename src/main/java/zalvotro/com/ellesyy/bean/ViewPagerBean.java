/*
 * Parsed banner reply: an error code and a list of banners, each with a picture path, link kind,
 * link target and platform.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

/**
 * Reply of api/Home/bannerlist. Type 1 = in-app keyword in LinkUrl, 2 = web URL; Url is relative
 * to BaseUrl.
 */
public class ViewPagerBean {

    private int ErrorCode;
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private String Url;
        private int Type;
        private String LinkUrl;
        /**
         * Lower-case unlike its siblings, so it maps to a lower-case platform key; it reads 0 when
         * the key is absent.
         */
        private int platform;

        public String getUrl() {
            return Url;
        }

        public int getType() {
            return Type;
        }

        public String getLinkUrl() {
            return LinkUrl;
        }

        public int getPlatform() {
            return platform;
        }
    }
}
