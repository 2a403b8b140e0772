/*
 * Carries one person's profile reply: an error code, a message and a single DataBean rather than a
 * list. DataBean holds identity and body fields, VIP level and days, numeric codes paired with
 * their text forms, and contact values each with its own button text. It also holds a like flag,
 * two photo lists, four lists of tagged statement entries and plain string labels. Every accessor
 * only stores or returns its field; nothing is validated, derived or copied.
 */
package zalvotro.com.ellesyy.bean;

import java.util.List;

public class PersonBean {

    /**
     * Stored as given; no value is treated here as success or failure.
     */
    private int ErrorCode;
    private String Message;
    /**
     * Null until setData runs, so readers of getData see null for a reply that was never filled.
     */
    private DataBean Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Filled field by field through setters; any field whose setter is never called stays at its
     * default of 0, false or null.
     */
    public static class DataBean {

        /**
         * The profile ID is a string, while the nested statement entries use int IDs.
         */
        private String ID;
        private String Nickname;
        /**
         * Sex is a bare int, and this class defines no meaning for its values.
         */
        private int Sex;
        /**
         * Stored as a bare string; any image URL built from it is made outside this class.
         */
        private String Headimg;
        private String Introduction;
        private String City;
        private int Age;
        /**
         * Vip and VipDays are independent ints; neither setter adjusts the other.
         */
        private int Vip;
        private int VipDays;
        /**
         * Weight and Height are plain ints, with no unit or range applied here.
         */
        private int Weight;
        private int Height;
        /**
         * MaritalStatus and MaritalStatusCn are kept side by side and set separately, so changing
         * the code does not refresh the text.
         */
        private int MaritalStatus;
        private String MaritalStatusCn;
        /**
         * Same pairing as the marital fields: the int code and its text form are stored
         * independently.
         */
        private int MonthlyCost;
        private String MonthlyCostCn;
        /**
         * Each contact value is paired with its own button text; setting the value leaves the text
         * untouched.
         */
        private String QQ;
        private String QQButtonText;
        private String Wechat;
        private String WechatButtonText;
        private String Email;
        private String EmailButtonText;
        private String Mobile;
        private String MobileButtonText;
        /**
         * A button text with no matching value field.
         */
        private String SendButtonText;
        /**
         * The boolean accessor takes the isLike form rather than getLike.
         */
        private boolean Like;
        /**
         * Private and public albums use separate element classes of identical shape, so a list of
         * one type cannot be assigned to the other.
         */
        private List<PrivateAlbumBean> PrivateAlbum;
        private List<PublicAlbumBean> PublicAlbum;
        /**
         * The four statement lists share one element shape: a numeric ID, a string ID, a sex code
         * and content text.
         */
        private List<ExpectationBean> Expectation;
        private List<SituationBean> Situation;
        private List<SexAttitudeBean> SexAttitude;
        private List<CareAboutBean> CareAbout;
        /**
         * Plain string labels; like the other lists, null until set.
         */
        private List<String> Label;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getHeadimg() {
            return Headimg;
        }

        public void setHeadimg(String Headimg) {
            this.Headimg = Headimg;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public void setIntroduction(String Introduction) {
            this.Introduction = Introduction;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public int getVip() {
            return Vip;
        }

        public void setVip(int Vip) {
            this.Vip = Vip;
        }

        public int getVipDays() {
            return VipDays;
        }

        public void setVipDays(int VipDays) {
            this.VipDays = VipDays;
        }

        public int getWeight() {
            return Weight;
        }

        public void setWeight(int Weight) {
            this.Weight = Weight;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int Height) {
            this.Height = Height;
        }

        public int getMaritalStatus() {
            return MaritalStatus;
        }

        public void setMaritalStatus(int MaritalStatus) {
            this.MaritalStatus = MaritalStatus;
        }

        public String getMaritalStatusCn() {
            return MaritalStatusCn;
        }

        public void setMaritalStatusCn(String MaritalStatusCn) {
            this.MaritalStatusCn = MaritalStatusCn;
        }

        public int getMonthlyCost() {
            return MonthlyCost;
        }

        public void setMonthlyCost(int MonthlyCost) {
            this.MonthlyCost = MonthlyCost;
        }

        public String getMonthlyCostCn() {
            return MonthlyCostCn;
        }

        public void setMonthlyCostCn(String MonthlyCostCn) {
            this.MonthlyCostCn = MonthlyCostCn;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getQQButtonText() {
            return QQButtonText;
        }

        public void setQQButtonText(String QQButtonText) {
            this.QQButtonText = QQButtonText;
        }

        public String getWechat() {
            return Wechat;
        }

        public void setWechat(String Wechat) {
            this.Wechat = Wechat;
        }

        public String getWechatButtonText() {
            return WechatButtonText;
        }

        public void setWechatButtonText(String WechatButtonText) {
            this.WechatButtonText = WechatButtonText;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getEmailButtonText() {
            return EmailButtonText;
        }

        public void setEmailButtonText(String EmailButtonText) {
            this.EmailButtonText = EmailButtonText;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getMobileButtonText() {
            return MobileButtonText;
        }

        public void setMobileButtonText(String MobileButtonText) {
            this.MobileButtonText = MobileButtonText;
        }

        public String getSendButtonText() {
            return SendButtonText;
        }

        public void setSendButtonText(String SendButtonText) {
            this.SendButtonText = SendButtonText;
        }

        public boolean isLike() {
            return Like;
        }

        public void setLike(boolean Like) {
            this.Like = Like;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<PrivateAlbumBean> getPrivateAlbum() {
            return PrivateAlbum;
        }

        public void setPrivateAlbum(List<PrivateAlbumBean> PrivateAlbum) {
            this.PrivateAlbum = PrivateAlbum;
        }

        public List<PublicAlbumBean> getPublicAlbum() {
            return PublicAlbum;
        }

        public void setPublicAlbum(List<PublicAlbumBean> PublicAlbum) {
            this.PublicAlbum = PublicAlbum;
        }

        public List<ExpectationBean> getExpectation() {
            return Expectation;
        }

        /**
         * Setters keep the caller's list reference, so later edits to that list show through this
         * bean.
         */
        public void setExpectation(List<ExpectationBean> Expectation) {
            this.Expectation = Expectation;
        }

        public List<SituationBean> getSituation() {
            return Situation;
        }

        public void setSituation(List<SituationBean> Situation) {
            this.Situation = Situation;
        }

        public List<SexAttitudeBean> getSexAttitude() {
            return SexAttitude;
        }

        public void setSexAttitude(List<SexAttitudeBean> SexAttitude) {
            this.SexAttitude = SexAttitude;
        }

        public List<CareAboutBean> getCareAbout() {
            return CareAbout;
        }

        public void setCareAbout(List<CareAboutBean> CareAbout) {
            this.CareAbout = CareAbout;
        }

        public List<String> getLabel() {
            return Label;
        }

        public void setLabel(List<String> Label) {
            this.Label = Label;
        }

        /**
         * One private album picture: an image string and a blur flag, both stored as given.
         */
        public static class PrivateAlbumBean {

            private String Img;
            /**
             * Blur is only a flag; nothing here changes the image based on it.
             */
            private boolean Blur;

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public boolean isBlur() {
                return Blur;
            }

            public void setBlur(boolean Blur) {
                this.Blur = Blur;
            }
        }

        /**
         * Has the same two fields as PrivateAlbumBean, kept as its own type for the public list.
         */
        public static class PublicAlbumBean {

            private String Img;
            private boolean Blur;

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public boolean isBlur() {
                return Blur;
            }

            public void setBlur(boolean Blur) {
                this.Blur = Blur;
            }
        }

        /**
         * One expectation entry; the int ID and the string ExpectationID are separate fields and
         * may differ.
         */
        public static class ExpectationBean {

            private int ID;
            private String ExpectationID;
            /**
             * Each entry carries its own sex code, independent of the profile's Sex.
             */
            private int Sex;
            private String Content;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getExpectationID() {
                return ExpectationID;
            }

            public void setExpectationID(String ExpectationID) {
                this.ExpectationID = ExpectationID;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }

        /**
         * Same four-field shape as ExpectationBean, with SituationID as its string key.
         */
        public static class SituationBean {

            private int ID;
            private String SituationID;
            private int Sex;
            private String Content;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getSituationID() {
                return SituationID;
            }

            public void setSituationID(String SituationID) {
                this.SituationID = SituationID;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }

        /**
         * Same shape again, keyed by SexAttitudeID.
         */
        public static class SexAttitudeBean {

            private int ID;
            private String SexAttitudeID;
            private int Sex;
            private String Content;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getSexAttitudeID() {
                return SexAttitudeID;
            }

            public void setSexAttitudeID(String SexAttitudeID) {
                this.SexAttitudeID = SexAttitudeID;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }

        /**
         * The last of the four statement types, keyed by CareAboutID; Content is stored as given.
         */
        public static class CareAboutBean {

            private int ID;
            private String CareAboutID;
            private int Sex;
            private String Content;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getCareAboutID() {
                return CareAboutID;
            }

            public void setCareAboutID(String CareAboutID) {
                this.CareAboutID = CareAboutID;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }
    }
}
