/*
 * Carries the result of a door-rights query, which is either a list of door records or the dynamic
 * QR parameters (content, share link, shareable flag, and max, min and init values), together with
 * the unlock type and an error code. The getters and setters store and return values exactly as
 * given, and nothing checks or links them.
 */
package com.taldera.unlock.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class RightsResponseMode implements Serializable {


	private static final long serialVersionUID = 1L;
	/**
	 * setRights keeps the caller's list object itself, so later changes to that list show through
	 * getRights.
	 */
	private ArrayList<RightsRecord> rights;
    private int errorCode;
    //动态二维码所使用的参数
    private String qrCodeContent;
    private String qrCodeShareLink;
    private int shareable;
    private int max;
    private int min;
    private int init;
    
    /**
     * The QR fields only mean something for the matching unlock type; the rights parser fills them
     * only when the type is 17.
     */
    private int unlockType;

    public int getShareable() {
		return shareable;
	}

	public void setShareable(int shareable) {
		this.shareable = shareable;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getInit() {
		return init;
	}

	public void setInit(int init) {
		this.init = init;
	}

	public int getUnlockType() {
		return unlockType;
	}

	public void setUnlockType(int unlockType) {
		this.unlockType = unlockType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getQrCodeContent() {
		return qrCodeContent;
	}

	public void setQrCodeContent(String qrCodeContent) {
		this.qrCodeContent = qrCodeContent;
	}

	public String getQrCodeShareLink() {
		return qrCodeShareLink;
	}

	public void setQrCodeShareLink(String qrCodeShareLink) {
		this.qrCodeShareLink = qrCodeShareLink;
	}

	public ArrayList<RightsRecord> getRights() {
		return rights;
	}

	public void setRights(ArrayList<RightsRecord> rights) {
		this.rights = rights;
	}
	
}
