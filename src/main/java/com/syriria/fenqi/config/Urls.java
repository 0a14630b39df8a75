/*
 * Holds every server endpoint, image folder and web page address as string constants. API
 * endpoints add a path to BaseUrl, web pages add one to H5BaseUrl, and image folders are written
 * out in full against a separate image host. Because each value joins constant strings, it is
 * fixed when the class is compiled and copied into the classes that use it, so after changing
 * BaseUrl or H5BaseUrl those classes need recompiling as well.
 */
package com.syriria.fenqi.config;

/**
 * 存放网址
 */
public class Urls {

    /**
     * Ends with a slash, so each path below is added without a leading one; dropping it would run
     * host and path together.
     */
    public static final String BaseUrl = "https://service.installments.example:8080/";//正式

    /**
     * Every endpoint path ends in .json, and names carrying _V2_0 are distinct server paths rather
     * than a version parameter added at request time.
     */
    public static final String REGISTER = BaseUrl + "register.json";
    public static final String LOGIN = BaseUrl + "login.json";
    /**
     * Paths are grouped by prefix: user/ for account actions, order/ for orders and bills, auth/
     * for verification and returnMoney/ for repayments; paths with no prefix sit at the root.
     */
    public static final String MODIFYHEADICON = BaseUrl + "user/modifyHeadIcon.json";
    public static final String MODIFYNICKNAME = BaseUrl + "user/modifyNickname.json";
    public static final String MODIFYPASSWORD = BaseUrl + "user/modifyPassword.json";
    public static final String FEEDBACK = BaseUrl + "feedback.json";
    public static final String GETUSERINFO = BaseUrl + "user/getUserInfo.json";
    public static final String CALCFENQIMONEY = BaseUrl + "calcFenqiMoney.json";
    public static final String GETBUSINESS = BaseUrl + "getBusiness_V2_0.json";
    public static final String GETBUSINESSCOURSE = BaseUrl + "getBusinessCourse_V2_0.json";
    public static final String GETBUSINESSTEACHER = BaseUrl + "getBusinessTeachers_V2_0.json";
    public static final String GETBUSINESSCONTACTWAY = BaseUrl + "getBusinessContactWay_V2_0.json";
    public static final String ORDERSLIST = BaseUrl + "order/ordersList_V2_0.json";
    public static final String ORDERSDETAIL = BaseUrl + "order/ordersDetail_V2_0.json";
    public static final String COORDGETCITY = BaseUrl + "coordGetCity.json";
    public static final String GETBUSINESSLIST = BaseUrl + "getBusinessList_V2_0.json";
    public static final String GETBUSINESSLISTBYDISTANCE = BaseUrl + "getBusinessListByDistance_V2_0.json";
    public static final String GETFILTRATEDATA = BaseUrl + "getFiltrateData_V2_0.json";
    public static final String CONFIRMFENQI = BaseUrl + "order/confirmFenqi.json";
    public static final String USER = BaseUrl + "user.json";
    public static final String IDENTITY = BaseUrl + "auth/identity.json";
    public static final String APPLY = BaseUrl + "auth/apply.json";
    public static final String GETIMGCODE = BaseUrl + "getimgcode.json";
    public static final String BANNERLIST = BaseUrl + "bannerList_V2_0.json";
    public static final String GETOTHERBUSINESS = BaseUrl + "getOtherBusiness_V2_0.json";
    public static final String SEARCHBUSINESS = BaseUrl + "searchBusiness_V2_0.json";
    public static final String ARTICLELIST = BaseUrl + "articleList_V2_0.json";
    public static final String ARTICLEDETAILS = BaseUrl + "articleDetails_V2_0.json";
    public static final String BANNERUPDATECLICKCOUNT = BaseUrl + "bannerUpdateClickCount_V2_0.json";
    public static final String GETUSERAUTHINFO = BaseUrl + "user/getUserAuthInfo.json";
    public static final String QUESTION = BaseUrl + "question.json";
    /**
     * The only path that names the platform, android, as a path segment rather than as a query
     * value.
     */
    public static final String APPUPGRADE = BaseUrl + "appUpgrade/android.json";
    public static final String CHECKUSEREXIST = BaseUrl + "checkUserExist.json";
    public static final String LOGINBYVCODE = BaseUrl + "loginByVcode.json";
    public static final String FINDPASSWORD = BaseUrl + "findPassword.json";
    public static final String FINDPAYPASSWORD = BaseUrl + "user/findPayPassword.json";
    public static final String CONTACTIDENTITY = BaseUrl + "auth/contactIdentity.json";
    public static final String ZHIMAAPPLY = BaseUrl + "auth/zhimaApply.json";
    public static final String ZHIMACALLBACK = BaseUrl + "auth/appZhimaCallBack.json";
    public static final String UPGRADE = BaseUrl + "auth/upgrade.json";
    public static final String GETVCODE = BaseUrl + "vcode.json";
    public static final String APPSIGNAPPLY = BaseUrl + "auth/appSignApply.json";
    public static final String ALLBILL = BaseUrl + "order/allBill_V2_0.json";
    public static final String CURRENTMONTHBILL = BaseUrl + "order/currentMonthBill.json";
    public static final String MSG = BaseUrl + "user/msg_V2_0.json";
    public static final String RETURNMONEYLIST = BaseUrl + "returnMoney/returnMoneyList.json";
    public static final String RETURNMONEYDETAILLIST = BaseUrl + "returnMoney/returnMoneyDetailList.json";
    public static final String RETURNMONEYDETAIL = BaseUrl + "returnMoney/returnMoneyDetail.json";
    public static final String APPLYRETURNMONEY = BaseUrl + "returnMoney/applyReturnMoney.json";
    public static final String SETPAYPASSWORD = BaseUrl + "user/setPayPassword.json";
    public static final String CHECKPAYPASSWORD = BaseUrl + "user/checkPayPassword.json";
    public static final String MODIFYPAYPASSWORD = BaseUrl + "user/modifyPayPassword.json";
    public static final String GETRETURNMONEYINFO = BaseUrl + "returnMoney/getReturnMoneyInfo.json";
    public static final String CHECKNICKNAME = BaseUrl + "checkNickname.json";
    public static final String MSGCLICK = BaseUrl + "user/msgClickUpdate_V2_0.json";
    public static final String SYSTEMMSG = BaseUrl + "systemMsg_V2_0.json";
    public static final String ORDERQUERY = BaseUrl + "order/orderQuery.json";
    public static final String CHECKBANKCARD = BaseUrl + "auth/checkBankcard.json";
    /**
     * Mobile apply sits directly under auth/, while the other six sources in Constant use
     * auth/more/; the taobao path alone ends in Byqr.
     */
    public static final String LIMUMOBILEAPPLY = BaseUrl + "auth/limuMobileApply.json";
    public static final String LIMUTAOBAOAPPLY = BaseUrl + "auth/more/limuTaobaoApplyByqr.json";
    public static final String LIMUJDAPPLY = BaseUrl + "auth/more/limuJDApply.json";
    public static final String LIMUDIDITAXIAPPLY = BaseUrl + "auth/more/limuDiditaxiApply.json";
    public static final String LIMUEDUCATIONAPPLY = BaseUrl + "auth/more/limuEducationApply.json";
    public static final String LIMUSOCIALSECURITYAPPLY = BaseUrl + "auth/more/limuSocialsecurityApply.json";
    public static final String LIMUHOUSEFUNDAPPLY = BaseUrl + "auth/more/limuHousefundApply.json";
    /**
     * The constant name is shorter than its path, which ends in getBusinessByInvitationCode.
     */
    public static final String GETBUSINESSBYCODE = BaseUrl + "getBusinessByInvitationCode.json";
    public static final String GETINDUSTRYTYPE = BaseUrl + "getIndustryType.json";
    public static final String NOTPAYORDERS = BaseUrl + "order/notPayOrders.json";
    public static final String DELNOTPAYORDERS = BaseUrl + "order/delNotPayOrders.json";
    public static final String CREATE = BaseUrl + "order/create.json";
    /**
     * Image folders do not build on PicBaseUrl but repeat the image host and port in full, and
     * each ends with a slash so a file name can be added directly.
     */
    public static final String HeadPicUrl = "https://img.installments.example:8082/user/headicon/";
    public static final String BankUrl = "https://img.installments.example:8082/bank/";
    public static final String BannerUrl = "https://img.installments.example:8082/banner/";
    public static final String ArticleUrl = "https://img.installments.example:8082/article/";
    public static final String BusinessPicUrl = "https://img.installments.example:8082/business/background/";
    public static final String LogoUrl = "https://img.installments.example:8082/business/logo/";
    public static final String GETUSERBANKINFO = BaseUrl + "user/getUserBankInfo.json";
    public static final String GETAPPLYFENQIINFO = BaseUrl + "order/getApplyFenqiInfo.json";
    /**
     * The constant name LIMUSENDMSM does not match its path, which ends in limuInput.
     */
    public static final String LIMUSENDMSM = BaseUrl + "auth/limuInput.json";
    public static final String LIMUGETRESULTANDSAVEDATA = BaseUrl + "auth/limuGetResultAndSaveData.json";
    public static final String GETAPPBANKPAYPARAM = BaseUrl + "returnMoney/getAppBankPayParam.json";
    /**
     * Each housefund and socialsecurity source has its own pair of paths, one for areas and one
     * for login elements.
     */
    public static final String LIMUHOUSEFUNDGETAREAS = BaseUrl + "auth/more/limuHousefundGetareas.json";
    public static final String LIMUHOUSEFUNDGETLOGINELEMENTS = BaseUrl + "auth/more/limuHousefundGetloginelements.json";
    public static final String LIMUSOCIALSECURITYGETAREAS = BaseUrl + "auth/more/limuSocialsecurityGetareas.json";
    public static final String LIMUSOCIALSECURITYGETLOGINELEMENTS = BaseUrl + "auth/more/limuSocialsecurityGetloginelements.json";
    public static final String CONFIRMCONTRACTINFO = BaseUrl + "order/confirmContractInfo.json";
    public static final String LIMUSTATUS = BaseUrl + "auth/limuStatus.json";
    public static final String QUESTIONLIST = BaseUrl + "questionList.json";
    public static final String ZHIMACREDITWATCHLISTGET = BaseUrl + "auth/zhimaCreditWatchlistGet.json";

    //=========================h5页面=====================================
    //生产
    public static final String H5BaseUrl = "https://m.installments.example/";
    /**
     * These page addresses end in token=, so the caller must add the token value; app=android is
     * already part of the query.
     */
    public static final String TieAuthUrl = H5BaseUrl + "authentication.html?app=android&token=";
    public static final String BankAuthUrl = H5BaseUrl + "authentication_bank.html?app=android&token=";
    public static final String ZhimaAuthUrl = H5BaseUrl + "authentication_zhima.html?app=android&token=";
    public static final String IdAuthUrl = H5BaseUrl + "authentication_id.html?app=android&token=";
    /**
     * Agreement pages end in a bare question mark with no parameters, so the caller supplies the
     * whole query string.
     */
    public static final String PhoneAgreeUrl = H5BaseUrl + "agreement/agreemant_phone.html?";
    public static final String UserAgreeUrl = H5BaseUrl + "agreement.html?";
    public static final String AgreeUrl = H5BaseUrl + "buy_agreement.html?";//购买协议
    public static final String ContactAuthUrl = H5BaseUrl + "authentication_contact.html?app=android&token=";
    public static final String TaobaoAgreeUrl = H5BaseUrl + "agreement/agreemant_taobao.html?";
    public static final String JdAgreeUrl = H5BaseUrl + "agreement/agreemant_jd.html?";
    public static final String DidiAgreeUrl = H5BaseUrl + "agreement/agreemant_didi.html?";
    public static final String EduAgreeUrl = H5BaseUrl + "agreement/agreemant_education.html?";
    public static final String SecAgreeUrl = H5BaseUrl + "agreement/agreemant_security.html?";
    public static final String HouseAgreeUrl = H5BaseUrl + "agreement/agreemant_housefund.html?";

    /**
     * The image host root, kept apart from the folder constants above, so changing it alone does
     * not move them.
     */
    public static final String PicBaseUrl = "https://img.installments.example:8082/";//正式
}
