package com.welvotia.common.service.demo.datadisplay.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide holder for the latest request shown by the demo screens; fields start as empty
 * strings rather than null.
 */
public class CommonDataShowInfo {
	 private static CommonDataShowInfo commonDataShowInfo;
	 private String url = "";
	 private String uploadParameter = "";
	 private String resultParameter = "";
	 private String type = "";


	/**
	 * Lazy creation with no synchronization, so the single-instance guarantee holds only for use
	 * from one thread.
	 */
	public static CommonDataShowInfo getInstance() {
		  if (commonDataShowInfo == null) {
			  commonDataShowInfo = new CommonDataShowInfo();
		  }
		  return commonDataShowInfo;
		 }

	 public String getUrl() {
		 return url;
	 }

	 public void setUrl(String url) {
		 this.url = url;
	 }

	 public String getUploadParameter() {
		 return uploadParameter;
	 }

	 public void setUploadParameter(String uploadParameter) {
		 this.uploadParameter = uploadParameter;
	 }

	 public String getResultParameter() {
		 return resultParameter;
	 }

	 public void setResultParameter(String resultParameter) {
		 this.resultParameter = resultParameter;
	 }

	 public String getType() {
		// 取链接中 "&p" 之前、含 "ct=" 的部分
		String regex = "^.*ct\\=.*?\\&p";
		return matchStr(regex,getUrl());
	}


	 /**
	  * Returns null both for an empty input and when the pattern finds nothing. For
	  * "a?ct=x&p=1&pid=2", the match ends at the first "&p", "a?ct=x&p", giving "a?ct=x".
	  */
	 private String matchStr(String rule, String str){
		 Pattern pattern = Pattern.compile(rule);
		 if(!str.isEmpty()) {
			 Matcher matcher = pattern.matcher(str);
			 boolean matchFound = matcher.find();
			 if (matchFound) {
				 return matcher.group().replace("&p","");
			 }
		 }
		 return null;
	 }
}
