/*
 * Holds one phone contact; contacts sort by pinyin and are equal when phone number and name both
 * match.
 */
package cydelor.group.bean;

import android.net.Uri;
import android.text.TextUtils;

public class PhoneContactBean implements Comparable<PhoneContactBean>{
	
	private String phoneNum="";
	private Uri photoUri;
	private String contactName="";
	private String pinyin="";
	
	
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public Uri getPhotoUri() {
		return photoUri;
	}
	public void setPhotoUri(Uri photoUri) {
		this.photoUri = photoUri;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	@Override
	public int compareTo(PhoneContactBean another) {
		int less = 1;
		if(another != null){
			if(!TextUtils.isEmpty(this.pinyin) && Character.isLetter(this.pinyin.charAt(0))){
				if(!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))){
					less = this.pinyin.compareTo(another.pinyin);
				}else{
					less = -1;
				}
			}else{
				if(!TextUtils.isEmpty(another.pinyin) && Character.isLetter(another.pinyin.charAt(0))){
					less = 1;
				}else{
					less = 0;
				}
			}
		}
		return less;
	}
	@Override
	public boolean equals(Object o) {
		// Uses the same two fields as hashCode, so equal contacts hash alike.
		return o instanceof PhoneContactBean ? phoneNum.equals(((PhoneContactBean)o).phoneNum) && contactName.equals(((PhoneContactBean)o).contactName) : false;
	}
	@Override
	public int hashCode() {
		return this.phoneNum.hashCode() + this.contactName.hashCode();
	}
	
	
}
