/*
 * Gson model of an appointment detail reply: ErrorCode, Message, and Data holding every
 * YueHuiBean.DataBean field plus MemmberList.
 */
package zalvotro.com.ellesyy;

import java.util.List;

/**
 * Reply of an appointment detail (and of a sign-up): one appointment, which is a YueHuiBean entry
 * plus the members who signed up.
 */
public class YueHuiInfoBean {

    private int ErrorCode;
    private String Message;
    private DataBean Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean extends YueHuiBean.DataBean {

        /**
         * The field name must match the reply's key exactly, spelling included, for Gson to fill
         * it. A reply without that key leaves the list null.
         */
        private List<MemmberListBean> MemmberList;

        public List<MemmberListBean> getMemmberList() {
            return MemmberList;
        }

        public static class MemmberListBean {

            /**
             * Each member entry holds only an ID, nickname, head image, sex and VIP level, all
             * read through getters.
             */
            private String CustomerID;
            private String Nickname;
            private String Headimg;
            private int Sex;
            private int Vip;

            public String getCustomerID() {
                return CustomerID;
            }

            public String getNickname() {
                return Nickname;
            }

            public String getHeadimg() {
                return Headimg;
            }

            public int getSex() {
                return Sex;
            }

            public int getVip() {
                return Vip;
            }
        }
    }
}
