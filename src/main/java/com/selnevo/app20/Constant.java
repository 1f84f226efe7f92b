package com.selnevo.app20;

/**
 * 服务器地址、接口格式 (MessageFormat, {0} 为服务器地址) 和下载目录
 */
public class Constant {
	/** 服务器地址 (本机), 测试可改 */
	public static String BASE_URL_STRING = "http://localhost:8020/";
	/** 新闻正文和横幅的地址, 为 null 时用 R.string.base_native_url_head */
	public static String BASE_NATIVE_URL_HEAD = null;
	/** 分享链接的地址 */
	public static String BASE_URL_HEAD = "http://localhost:8020/";
	/** 广告展示方式, 启动时从服务器读取 */
	public static String AD_TYPE = "";

	// 频道: topicid, diy, 页码
	public static final String GET_CATEGORY_BY_TOPICID = "{0}category.ashx?topicid={1}&diy={2}&page={3}";
	// 列表: 页码, 每页条数, 排序, 栏目, 门户, 搜索标题
	public static final String GET_NEWS_BY_PAGE = "{0}news.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&title={6}";
	public static final String GET_PICTURES_BY_PAGE = "{0}pictures.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&title={6}";
	public static final String GET_MOVIE_BY_PAGE = "{0}videos.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&title={6}";
	public static final String GET_PART_BY_PAGE = "{0}parts.ashx?page={1}&size={2}&sort={3}&classes={4}&topicid={5}&title={6}";
	// 详情: id
	public static final String GET_NEWS_DETAILS = "{0}newsdetails.ashx?id={1}";
	public static final String GET_PICTURES_DETAILS = "{0}picturesdetails.ashx?id={1}";
	public static final String GET_MOVIE_DETAILS = "{0}videosdetails.ashx?id={1}";
	public static final String GET_PART_DETAILS = "{0}partsdetails.ashx?id={1}";
	// 意见反馈: 邮箱, 内容, 门户
	public static final String ADD_LEAVE_MESSAGE = "{0}feedback.ashx?mail={1}&content={2}&topicid={3}";
	public static final String GET_ANDROID_AD = "{0}ad.ashx?topicid={1}";
	public static final String GET_ANDROID_HAVE_AD_VERSION = "{0}version.ashx?topicid={1}";
	// 顶、评论等操作: 类型, 操作, id, 值
	public static final String ADD_ITIONAL_OPERATION = "{0}operation.ashx?type={1}&op={2}&id={3}&value={4}";
	// 推送绑定: 门户, appid, channelid, userid
	public static final String ADD_BAIDU_CLOUD_INFO = "{0}push.ashx?topicid={1}&appid={2}&channelid={3}&userid={4}";

	/** 下载目录 (不以分隔符结尾), MoFangApplication.onCreate 中设置 */
	public static String DOWNLOAD_PIC_PATH;
	public static String DOWNLOAD_MEDIA_PATH;
	public static String DOWNLOAD_PACKAGE_PATH;
}
