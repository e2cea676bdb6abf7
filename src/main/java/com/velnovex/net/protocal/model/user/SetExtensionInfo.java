/*
 * Request and response model for the setextensioninfo endpoint. The constructor takes twelve
 * profile values, including two FileItem uploads for a picture and a driving licence. The fields
 * from portrait_status downward are left null by the constructor.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

public class SetExtensionInfo extends BaseData {
	@ReqParams
	private String uname;
	@ReqParams
	public String gender;
	@ReqParams
	public String birthday;
	@ReqParams
	public String car_category_id;
	@ReqParams
	public String car_category_name;
	@ReqParams
	public String modify_topic;
	@ReqParams
	public String topic_ids;
	/**
	 * 多个标签用逗号‘,’分隔
	 */
	@ReqParams
	public String topic_contents;
	@ReqParams
	private FileItem pic;
	@ReqParams
	private FileItem driving_license;
	/**
	 * license_plate has no ReqParams mark, unlike the constructor's other arguments.
	 */
	public String license_plate;
	@ReqParams
	public String dynamic;
	
	/**
	 * Fields from here on are not constructor arguments and carry no ReqParams mark.
	 */
	public String portrait_status;
	public String driving_license_status;
	public String nick_name_status;
	public String driving_license_guid;
	public String user_id;
	public String nick_name;
	public String age;
	public String portrait;


	public SetExtensionInfo(String uname, String gender, String birthday, String car_category_id, String car_category_name, 
			String modify_topic, String topic_ids, String topic_contents, FileItem pic, FileItem driving_license, 
			String license_plate, String dynamic) {
		this.uname = uname;
		this.gender = gender;
		this.birthday = birthday;
		this.car_category_id = car_category_id;
		this.car_category_name = car_category_name;
		this.modify_topic = modify_topic;
		this.topic_ids = topic_ids;
		this.topic_contents = topic_contents;
		// pic and driving_license are the two FileItem arguments; both fields are private, while
		// most of the text fields are public.
		this.pic = pic;
		this.driving_license = driving_license;
		this.license_plate = license_plate;
		this.dynamic = dynamic;
		urlSuffix = "c=user&m=setextensioninfo&d=passport";
	}
}
