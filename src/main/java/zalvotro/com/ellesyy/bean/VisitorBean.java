/*
 * Parsed reply of user rows shared by several list screens. Each row carries profile fields plus
 * contact fields whose text depends on whether the contact is unlocked.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

/**
 * Reply listing user rows (likes, contacts, visitors). Mobile, QQ and Wechat say "已填" or
 * "未填" unless the contact is unlocked.
 */
public class VisitorBean {

    private int ErrorCode;
    private String Message;
    private List<DataBean> Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * One user. The int fields read 0 when the reply leaves them out, and Label may be null rather
     * than empty.
     */
    public static class DataBean {

        private String ID;
        private String Nickname;
        private String Headimg;
        private String City;
        /**
         * Holds either the number itself or the filled/unfilled text, so check for that text
         * before treating it as a number; QQ and Wechat follow the same rule.
         */
        private String Mobile;
        private String QQ;
        private String Wechat;
        private int Age;
        private int Sex;
        private int Vip;
        /**
         * A count, not a flag; it is also 0 when the field is missing.
         */
        private int PrivateAlbumCount;
        private List<String> Label;

        public String getID() {
            return ID;
        }

        public String getNickname() {
            return Nickname;
        }

        public String getHeadimg() {
            return Headimg;
        }

        public String getCity() {
            return City;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getQQ() {
            return QQ;
        }

        public String getWechat() {
            return Wechat;
        }

        public int getAge() {
            return Age;
        }

        public int getSex() {
            return Sex;
        }

        public int getVip() {
            return Vip;
        }

        public int getPrivateAlbumCount() {
            return PrivateAlbumCount;
        }

        public List<String> getLabel() {
            return Label;
        }
    }
}
