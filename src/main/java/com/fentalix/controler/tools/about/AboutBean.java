package com.fentalix.controler.tools.about;

public class AboutBean {
    private String mTitle;
    private String mShareChannel;
    private String mInstallApk;
    private String mGoodEvaluate;
    private String mShareBluetooth;
    private String mMicroChannel;
    private String mMircolog;
    private String mMircologValue;
    private String mInstallVersion;
    private String mCurVersion;

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return the shareChannel
     */
    public String getShareChannel() {
        return mShareChannel;
    }

    /**
     * @param shareChannel
     *            the shareChannel to set
     */
    public void setShareChannel(String shareChannel) {
        this.mShareChannel = shareChannel;
    }

    /**
     * @return the installApk
     */
    public String getInstallApk() {
        return mInstallApk;
    }

    /**
     * @param installApk
     *            the installApk to set
     */
    public void setInstallApk(String installApk) {
        this.mInstallApk = installApk;
    }

    /**
     * @return the goodEvaluate
     */
    public String getGoodEvaluate() {
        return mGoodEvaluate;
    }

    /**
     * @param goodEvaluate
     *            the goodEvaluate to set
     */
    public void setGoodEvaluate(String goodEvaluate) {
        this.mGoodEvaluate = goodEvaluate;
    }

    /**
     * @return the shareBluetooth
     */
    public String getShareBluetooth() {
        return mShareBluetooth;
    }

    /**
     * @param shareBluetooth
     *            the shareBluetooth to set
     */
    public void setShareBluetooth(String shareBluetooth) {
        this.mShareBluetooth = shareBluetooth;
    }

    /**
     * @return the microChannel
     */
    public String getMicroChannel() {
        return mMicroChannel;
    }

    /**
     * @param microChannel
     *            the microChannel to set
     */
    public void setMicroChannel(String microChannel) {
        this.mMicroChannel = microChannel;
    }

    /**
     * @return the mircolog
     */
    public String getMircolog() {
        return mMircolog;
    }

    /**
     * @param mircolog
     *            the mircolog to set
     */
    public void setMircolog(String mircolog) {
        this.mMircolog = mircolog;
    }

    /**
     * @return the mircologValue
     */
    public String getMircologValue() {
        return mMircologValue;
    }

    /**
     * @param mircologValue
     *            the mircologValue to set
     */
    public void setMircologValue(String mircologValue) {
        this.mMircologValue = mircologValue;
    }

    /**
     * @return the installVersion
     */
    public String getInstallVersion() {
        return mInstallVersion;
    }

    /**
     * @param installVersion
     *            the installVersion to set
     */
    public void setInstallVersion(String installVersion) {
        this.mInstallVersion = installVersion;
    }

    /**
     * @return the curVersion
     */
    public String getCurVersion() {
        return mCurVersion;
    }

    /**
     * @param curVersion
     *            the curVersion to set
     */
    public void setCurVersion(String curVersion) {
        this.mCurVersion = curVersion;
    }

}
