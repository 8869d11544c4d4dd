package com.evrelin.client.common.constant;

/**
 * 服务代码
 */
public class ServiceCodes {

      /** 主机地址 */
     public static final String SERVICE_HOST_OPEN_FIRE = System.getProperty("kumi.api", "http://api.sample.example/app/");
     /** 文件相对路径到首页 */
     public static final String KM_DATA_FILE_PATH_TO_HOME = "v1.3/index.php";
    /** 首页看了 tab*/
    public static final String SERVICE_PATH_TO_RECOMMEND_LIST_FIND = "positionlist.php";
    /** 发现 tab*/
    public static final String SERVICE_PATH_TO_CONTENT_DETAILS = "article_info.php";
    /** 发现&&周边 tab*/
    public static final String SERVICE_PATH_TO_AR_DETAILS_FIND = "articleinfo.php";
    /** 发现&&周边 tab*/
    public static final String SERVICE_PATH_TO_AR_LIST_FIND = "articlelist.php";
    /** 首页签到 tab*/
    public static final String SERVICE_PATH_TO_SIGN_UP = "regarticle.php";
    /** 我的&签到状态 tab*/
    public static final String SERVICE_PATH_TO_PROJECT_LIST = "positioninfo.php";
    /** 按地点获取签到列表*/
    public static final String SERVICE_PATH_TO_USERAC = "reglist.php";
    /** 收藏文章*/
    public static final String SERVICE_PATH_TO_COLLECT = "collectinfo.php";
    /** 是否被收藏*/
    public static final String SERVICE_PATH_TO_IS_COLLECT = "collectcheck.php";
    /** 收藏列表*/
    public static final String SERVICE_PATH_TO_COLLECT_LIST = "collectlist.php";
    /** 登录*/
    public static final String SERVICE_PATH_TO_LOGIN = "users.php";
    /** 注册*/
    public static final String SERVICE_PATH_TO_REGISTER = "register.php";
    /** 发表分享*/
    public static final String SERVICE_PATH_TO_SAVE = "save.php";
    /** 获取版本信息*/
    public static final String SERVICE_PATH_TO_VERSION = "check.php";
    /** 反馈*/
    public static final String SERVICE_PATH_TO_FEEBBACK = "feedback.php";
    /** 取推荐搜索词*/
    public static final String SERVICE_PATH_TO_SEARCH_KEY = "searchlist.php";
    /** 搜索*/
    public static final String SERVICE_PATH_TO_SEARCH = "searchinfo.php";
    /** 松果积分(兑换和规则)*/
    public static final String SERVICE_PATH_TO_JF = "points.php";
    /** 周边*/
    public static final String SERVICE_PATH_TO_NEAR = "near.php";
    /** 发现*/
    public static final String SERVICE_PATH_TO_FOUND = "found.php";
    /** 我的兑换*/
    public static final String SERVICE_PATH_TO_ORDER = "order.php";
     /** 兑换*/
    public static final String SERVICE_PATH_TO_SHOP = "goodsinfo.php";
     /** 我的松果幣*/
    public static final String SERVICE_PATH_TO_YUER = "yuer.php";
     /** 商鋪分類*/
    public static final String SERVICE_PATH_TO_CLASSIFY = "v1.3/catelist.php";
     /** 統計數字*/
    public static final String SERVICE_PATH_TO_TJ = "counts.php";
     /** 我的圖片*/
    public static final String SERVICE_PATH_TO_MINE_PIC = "mypic.php";
    /** 留言*/
    public static final String SERVICE_PATH_TO_MESSAGE = "message.php";
}
