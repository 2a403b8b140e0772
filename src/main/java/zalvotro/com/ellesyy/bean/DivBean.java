/*
 * Holds device and build details as a plain mutable bean: one int build number and seven string
 * fields. Each field has a getter and setter with no checks, so unset strings stay null and
 * BuildNum stays 0.
 */
package zalvotro.com.ellesyy.bean;

public class DivBean {
    private int BuildNum;
    private String DevId;
    /**
     * The accessors keep this field's spelling, getPlatfrom and setPlatfrom, so callers must use
     * them as written.
     */
    private String Platfrom;
    private String ChannelId;
    private String MainUrl;
    private String PhoneModel;
    private String CustomerId;
    /**
     * Sign is stored as given; nothing here computes or checks it.
     */
    private String Sign;

    public int getBuildNum() {
        return BuildNum;
    }

    public void setBuildNum(int BuildNum) {
        this.BuildNum = BuildNum;
    }

    public String getDevId() {
        return DevId;
    }

    public void setDevId(String DevId) {
        this.DevId = DevId;
    }

    public String getPlatfrom() {
        return Platfrom;
    }

    public void setPlatfrom(String Platfrom) {
        this.Platfrom = Platfrom;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String ChannelId) {
        this.ChannelId = ChannelId;
    }

    public String getMainUrl() {
        return MainUrl;
    }

    public void setMainUrl(String MainUrl) {
        this.MainUrl = MainUrl;
    }

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String PhoneModel) {
        this.PhoneModel = PhoneModel;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }
}
