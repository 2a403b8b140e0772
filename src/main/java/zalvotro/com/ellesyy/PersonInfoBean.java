/*
 * Holds a decoded person-profile reply: an ErrorCode and Message envelope around one DataBean.
 * DataBean carries the profile's scalar fields, contact strings with their button texts, a like
 * flag, a list of labels and lists of nested entries. PublicAlbumBean and PrivateAlbumBean each
 * pair an image string with a blur flag. ExpectationBean, SituationBean, SexAttitudeBean and
 * CareAboutBean each hold an int ID, a string ID, an int Sex and a Content string. Every class is
 * a plain mutable holder whose getters return the stored value or reference and whose setters
 * overwrite it, with no checks or derived values.
 */
package zalvotro.com.ellesyy;

import java.util.List;

public class PersonInfoBean {

    /**
     * Field names keep their capitalised form because Gson, which reads the list beans in this
     * package, matches JSON keys to field names exactly; renaming a field without a SerializedName
     * annotation leaves it at its default.
     */
    private int ErrorCode;
    private String Message;

    /**
     * Data is a single object rather than a list, and it stays null when the reply has no Data
     * key, so callers must check it before reading fields.
     */
    private DataBean Data;

    /**
     * An absent ErrorCode key leaves the int default of 0.
     */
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

    public static class DataBean {
        /**
         * ID is a String at this level, while each nested entry uses an int ID next to its own
         * string ID.
         */
        private String ID;
        private String Nickname;
        /**
         * Sex, Age, Vip, VipDays, Weight, Height, MaritalStatus and MonthlyCost are ints, so a
         * missing or null key leaves 0 and 0 cannot be told apart from absent.
         */
        private int Sex;
        private String Headimg;
        private String Introduction;
        private String City;
        private int Age;
        private int Vip;
        private int VipDays;
        private int Weight;
        private int Height;
        private int MaritalStatus;
        /**
         * MaritalStatusCn and MonthlyCostCn are separate String fields, and nothing here keeps
         * them consistent with the int fields that share their base name.
         */
        private String MaritalStatusCn;
        private int MonthlyCost;
        private String MonthlyCostCn;
        /**
         * Each contact value (QQ, Wechat, Email, Mobile) has its own ButtonText string, and every
         * field in each pair is set independently.
         */
        private String QQButtonText;
        private String QQ;
        private String WechatButtonText;
        private String Wechat;
        private String EmailButtonText;
        private String Email;
        private String MobileButtonText;
        private String Mobile;
        /**
         * SendButtonText has no matching value field.
         */
        private String SendButtonText;
        /**
         * Like defaults to false when the key is absent, and its getter uses the isX form for
         * booleans.
         */
        private boolean Like;

        /**
         * List fields are null rather than empty when the reply omits them, so code that iterates
         * them needs a null check first.
         */
        private List<PublicAlbumBean> PublicAlbum;
        /**
         * Label holds plain strings rather than nested objects.
         */
        private List<String> Label;
        private List<PrivateAlbumBean> PrivateAlbum;

        private List<ExpectationBean> Expectation;

        private List<SituationBean> Situation;

        private List<SexAttitudeBean> SexAttitude;

        private List<CareAboutBean> CareAbout;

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

        public String getQQButtonText() {
            return QQButtonText;
        }

        public void setQQButtonText(String QQButtonText) {
            this.QQButtonText = QQButtonText;
        }

        public String getQQ() {
            return QQ;
        }

        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public String getWechatButtonText() {
            return WechatButtonText;
        }

        public void setWechatButtonText(String WechatButtonText) {
            this.WechatButtonText = WechatButtonText;
        }

        public String getWechat() {
            return Wechat;
        }

        public void setWechat(String Wechat) {
            this.Wechat = Wechat;
        }

        public String getEmailButtonText() {
            return EmailButtonText;
        }

        public void setEmailButtonText(String EmailButtonText) {
            this.EmailButtonText = EmailButtonText;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getMobileButtonText() {
            return MobileButtonText;
        }

        public void setMobileButtonText(String MobileButtonText) {
            this.MobileButtonText = MobileButtonText;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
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
         * The list getters return the stored list itself, so changes made through the returned
         * list are seen by every later caller of the getter.
         */
        public List<PublicAlbumBean> getPublicAlbum() {
            return PublicAlbum;
        }

        /**
         * The list setters store the given reference as is, with no copy and no null check.
         */
        public void setPublicAlbum(List<PublicAlbumBean> PublicAlbum) {
            this.PublicAlbum = PublicAlbum;
        }

        public List<PrivateAlbumBean> getPrivateAlbum() {
            return PrivateAlbum;
        }

        public void setPrivateAlbum(List<PrivateAlbumBean> PrivateAlbum) {
            this.PrivateAlbum = PrivateAlbum;
        }

        public List<ExpectationBean> getExpectation() {
            return Expectation;
        }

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

        /**
         * Label's accessors come after the nested-entry accessors; accessor order has no effect on
         * how fields map to keys.
         */
        public List<String> getLabel() {
            return Label;
        }

        public void setLabel(List<String> Label) {
            this.Label = Label;
        }

        /**
         * Public and private album entries have identical fields but are distinct types, so a list
         * of one cannot be assigned to a field of the other.
         */
        public static class PublicAlbumBean {
            private String Img;
            /**
             * Blur is only stored here; nothing in this class applies it to the image.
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

        public static class PrivateAlbumBean {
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
         * Expectation, Situation, SexAttitude and CareAbout entries all use this layout: an int
         * ID, a String ID named after the type, an int Sex and Content text.
         */
        public static class ExpectationBean {
            /**
             * ID is an int while ExpectationID is a String, so the two identifiers cannot be
             * compared or parsed the same way.
             */
            private int ID;
            private String ExpectationID;
            /**
             * This Sex belongs to the entry and is separate from the profile's own Sex field.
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

            /**
             * Content is null when the entry has no Content key.
             */
            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }

        /**
         * Same layout as ExpectationBean, with SituationID as its string identifier.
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
         * Same layout as ExpectationBean, with SexAttitudeID as its string identifier.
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
         * Same layout as ExpectationBean, with CareAboutID as its string identifier.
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
