package com.zalredex.android.platform;

/**
 * Values shared by the platform screens. Apps extend it with their own.
 */
public class BzGlobalDefine {
	// The URL whose cookie the chat requests carry; set when a page has finished loading.
	public static String FLAG_COOKIE_VALUE = "";

	// The region dialog indexes both tables by position: keep them in the same order.
	public static final String[] REGION_GROUPS = {
		"광역시", "경기", "강원", "충북", "충남", "전북", "전남", "경북", "경남", "제주"
	};

	public static final String[][] REGION_CHILDREN = {
		{ "서울", "부산", "대구", "인천", "광주", "대전", "울산", "세종" },
		{ "수원시", "성남시", "고양시", "용인시", "부천시", "안산시", "안양시", "남양주시", "화성시", "평택시", "의정부시", "파주시", "김포시", "광명시", "과천시" },
		{ "춘천시", "원주시", "강릉시", "동해시", "속초시", "삼척시", "태백시" },
		{ "청주시", "충주시", "제천시" },
		{ "천안시", "아산시", "공주시", "보령시", "서산시", "논산시", "당진시" },
		{ "전주시", "군산시", "익산시", "정읍시", "남원시", "김제시" },
		{ "목포시", "여수시", "순천시", "나주시", "광양시" },
		{ "포항시", "경주시", "김천시", "안동시", "구미시", "영주시", "영천시", "상주시", "문경시", "경산시" },
		{ "창원시", "진주시", "통영시", "사천시", "김해시", "밀양시", "거제시", "양산시" },
		{ "제주시", "서귀포시" }
	};
}
