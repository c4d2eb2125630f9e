/*
 * Holds the app's shared settings: server endpoint URLs, reply field names, paging defaults and
 * keys for stored login data. Every URL is built by appending a path to BASE_ADDRESS, which reads
 * the system property dzw.base.address and falls back to a built-in host when it is unset. All
 * fields are public static and not final, so any code can reassign them at run time.
 */
package com.ixratix.dzw.application;

public class Constant {

	/**
	 * The URL fields below are concatenated once, in declaration order, when the class is
	 * initialized. Assigning BASE_ADDRESS later leaves them pointing at the old host, so the
	 * property must be set before the class is first used.
	 */
	public static String BASE_ADDRESS = System.getProperty("dzw.base.address", "https://www.sample-site.example");//线上

	public static String AD_LIST = BASE_ADDRESS + "/app/getHomeData";// 首页广告/轮播图/填词活动

	public static String USER_LOGIN = BASE_ADDRESS + "/app/login";// 登陆

	public static String getGoodsItemByGoodsId = BASE_ADDRESS + "/app/getGoodsItemByGoodsId";//商品详情

	public static String createOrder = BASE_ADDRESS + "/app/createOrder";//购买

	public static String getUserInfo = BASE_ADDRESS + "/app/getUserInfo";//获取用户信息

	public static String getUserByOpenId = BASE_ADDRESS + "/app/getUserByOpenId";//通过openid获取用户

	public static String todaySign = BASE_ADDRESS + "/app/todaySign";//是否签到

	public static String todaySignIn = BASE_ADDRESS + "/app/todaySignIn";//签到

	public static String getActivityInfo = BASE_ADDRESS + "/app/getActivityInfo";//填词活动信息

	public static String getQuestionAndAnswer = BASE_ADDRESS + "/app/getQuestionAndAnswer";//提交--填词问题

	public static String getOrderLog = BASE_ADDRESS + "/app/getOrderLog";//订单明细

	public static String getScoreLog = BASE_ADDRESS + "/app/getScoreLog";//积分消费记录

	public static String addFeedBack = BASE_ADDRESS + "/app/addFeedBack";//提交反馈

	public static String updateUserInfo = BASE_ADDRESS + "/app/updateUserInfo";//修改用户信息

	/**
	 * This entry already ends in a query string, so any further parameter goes after an ampersand.
	 */
	public static String about = BASE_ADDRESS + "/app/about.html?appkey=szzj";//关于我们

	public static String getAppVersion = BASE_ADDRESS + "/app/getAppVersion";//获取apk版本号

	public static String getScoreGoods = BASE_ADDRESS + "/app/getScoreGoods";//兑换列表

	public static String scoreRecharge = BASE_ADDRESS + "/app/scoreRecharge";//兑换

	public static String getShuoShuo = BASE_ADDRESS + "/app/getShuoShuo";//动态列表

	public static String getWxData = BASE_ADDRESS + "/app/getWxData";//获取微信数据

	public static String addException = BASE_ADDRESS + "/app/addException";//上传异常

	public static String getFeedBack = BASE_ADDRESS + "/app/getFeedBack";//反馈记录

	public static String getArticleList = BASE_ADDRESS + "/app/getArticleList";//干货列表

	public static String zanArticle = BASE_ADDRESS + "/app/zanArticle";//点赞

	public static String commentArticle = BASE_ADDRESS + "/app/commentArticle";//评论

	public static String getArticleById = BASE_ADDRESS + "/app/getArticleById";//干货详情

	/**
	 * These entries use a different path prefix than the /app group, but each still resolves
	 * against the same base host.
	 */
	public static String getRandData = BASE_ADDRESS + "/app_mhzj/getRandData";//猜你可能喜欢

	public static String getPictureLog = BASE_ADDRESS + "/app_mhzj/getPictureLog";//图片消费记录

	public static String getShuoShuoLog = BASE_ADDRESS + "/app_mhzj/getShuoShuoLog";//动态记录

	/**
	 * Image upload goes to a path at the host root rather than under /app.
	 */
	public static String fileUpload = BASE_ADDRESS + "/fileUpload";//上传图片

	public static String publishArticle = BASE_ADDRESS + "/app/saveArticle";//发布干货

	public static String getMessageLog = BASE_ADDRESS + "/app/getMessageLog";//消息列表

	public static String getAppActive = BASE_ADDRESS + "/app/getAppActive";//用户活跃监听

	public static String getAllSupperPic = BASE_ADDRESS + "/app_supprt_pic/getAllSupperPic";//获取所有图库列表

	public static String zanSupperPic = BASE_ADDRESS + "/app_supprt_pic/zanSupperPic";//点赞

	public static String collectSupperPic = BASE_ADDRESS + "/app_supprt_pic/collectSupperPic";//收藏

	public static String getCollectPic = BASE_ADDRESS + "/app_supprt_pic/getCollectPic";//收藏列表

	public static String getFirstData = BASE_ADDRESS + "/app_supprt_pic/getFirstData";//获取频道数据

	public static String getScendData = BASE_ADDRESS + "/app_supprt_pic/getScendData";//根据频道id获取应用数据

	public static String deleteSupperPic = BASE_ADDRESS + "/app_supprt_pic/deleteSupperPic";//删除应用

	/**
	 * 查询订单
	 * */
	public static String ORDER_LIST = BASE_ADDRESS + "/cms-api/api/getOrderList";
	/**
	 * 查商品列表
	 * */
	public static String PRODUCTS_LIST = BASE_ADDRESS + "/cms-api/api/store/getProductStoreAndProducts";
	/**
	 * 	获取商品目录
	 * */
	public static String CATEGORY_LIST = BASE_ADDRESS + "/cms-api/api/getCategorys";
	/**
	 * 	根据目录id获取商品列表
	 * */
	public static String findProductByCategoryId = BASE_ADDRESS + "/cms-api/api/store/findProductByCategoryId";
	/**
	 * 	获取产品查询
	 * */
	public static String getProduct = BASE_ADDRESS + "/cms-api/api/getProduct";
	/**
	 * 	购物车加入
	 * */
	public static String addShopCar = BASE_ADDRESS + "/cms-api/api/shopCar/addShopCar";

	public static String USER_GWCBAR = BASE_ADDRESS + "/app/gwuche/gwcbar.do";
	// 后台请求成功标识
	public static int SUCCESS = 1;

	/**
	 * SUCCESS, KEY_RESNAME and KEY_MSG describe server replies: the value under the code field
	 * equals SUCCESS (1) on success, and msg carries the reply text.
	 */
	public static String KEY_RESNAME = "code";

	public static String KEY_MSG = "msg";

	// 默认页下标
	public static int currentIndex = 1;

	// 一页加载多少条
	public static int totalSize = 10;

	/**
	 * AUTO_LOGIN and IS_LOGIN hold the same key string, so both names read and write one stored
	 * entry.
	 */
	public static String AUTO_LOGIN = "is_login";

	public static String IS_LOGIN = "is_login";

	/**
	 * These keys store the user name, password and open id.
	 */
	public static String USER_NAME = "user_name";

	public static String PASS_WORD = "pass_word";

	public static String OPEN_ID = "open_id";

	//轮播图最大值
	public static int LOPPIC_DEFAULT_SIZE = 100000;

	public static String WX_APP_ID = "";

}
