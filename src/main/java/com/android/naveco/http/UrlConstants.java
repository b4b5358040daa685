/*
 * Central table of relative REST endpoint paths and H5 page paths that the app's screens pass to
 * the HTTP layer by constant name. For example, the splash screen passes GET_START_PAGE and
 * CHECK_VERSION to HttpUtils. No value carries a scheme or host, so the code that uses a path has
 * to join a base address onto it. The constants hold no state and need no call order. They are
 * grouped by feature area: account, information, customer, dealer approval, SMS templates, points,
 * business card, flow and sign-in. The H5 entries are page files rather than API routes, and
 * several are built from a shared folder prefix.
 */
package com.android.naveco.http;

public class UrlConstants {
    /**
     * Every value is a compile-time constant String, so Java copies its text into each class that
     * references it. After a path is edited, the classes that use it must be recompiled or they
     * keep the old text.
     */
    public static final String LOGIN = "api/Account/Login";//登录
    public static final String RESET = "api/Account/Password/Reset";//重置
    public static final String LOGOUT = "api/Account/LogOut";//退出
    public static final String CHANGE = "api/Account/Password/Change";//修改
    public static final String GET_CODE = "api/Account/ResetPassword/SendCode";//获取验证码
    public static final String UPLOAD = "api/Account/Avatar/Upload";//头像上传
    public static final String PERSON_INFOR = "api/Account/UserInfo/Get";//个人信息
    public static final String PUSH_MESSAGE = "api/Account/PushMessage/Get";//推送信息
    public static final String JP_REG_ID = "api/Account/RegistrationId/Update";//更新推送注册ID
    public static final String ALL_USER = "api/dealer/alluser/get";//所有用户
    public static final String ALL_COLLECT = "api/Information/InormationCollect";//收藏列表
    public static final String COLLECT = "api/Information/CollectEdit";//收藏或取消收藏
    public static final String INFOMATION_TYPE = "api/Information/InformationType";//资讯分类
    public static final String INFORMATION_CONTENT = "api/Information/InformationContent";//获取列表
    public static final String READ_COUNT = "api/Information/ADDClickNumber";//阅读次数
    public static final String SHARE_NUMBER = "api/Information/AddShareNumber";//分享次数
    public static final String BASE_DATA = "api/DataBase/AllDataBase/Get";//基础数据
    /**
     * Unlike most paths here, this one starts with '/'. It reaches callers exactly as written, so
     * whatever joins it to a base address sees the extra slash.
     */
    public static final String loadProvince = "/api/DataBase/BaseArea/Get";//获取省市
    public static final String QA_LIST = "api/AppManage/QAList";//Q&A列表
    public static final String QA_TYPE = "api/AppManage/QATypeList";//Q&A分类列表
    public static final String CAR_SERIES = "api/Series/SyncSeries";//系列车表
    public static final String COMPET_SERIES = "api/Brand/SyncCompetitiveSeries";//获取品牌／车系
    public static final String GET_WEAPON_UNREAD = "api/Information/unread/mark/get";//未读标记
    public static final String SET_WEAPON_TYPES = "api/Information/subscribe/set";//武器订阅
    public static final String GET_WEAPON_TYPES = "api/Information/alltype/get";//全部标签列表
    /**
     * Also starts with '/', like loadProvince.
     */
    public static final String SEARCH_WEAPON = "/api/Information/SelectContentByName";//模糊搜索
    public static final String GET_INTEGRAL_BY_READ = "api/Information/Arsenal/Read60Second";//阅读积分
    public static final String INFORMATION_SET_READ = "api/Information/Arsenal/Read";//设为已读
    public static final String IS_CAN_GET_INTEGRAL_BY_READ = "api/Information/CheckArsenalPoints";//阅读积分状态
    /**
     * LoadingActivity requests this with a single 'id' parameter of 1, and a returned image URL
     * replaces the splash picture.
     */
    public static final String GET_START_PAGE = "api/AppManage/GetStarPage"; //获取启动页
    public static final String HOME_WEAPON_LIST = "api/Information/ArsenalHosport"; //首页武器内容
    /**
     * The customer routes from here on sit under 'api/customer', with dealer-side approval routes
     * under 'api/dealer' mixed in.
     */
    public static final String POTENTIAL= "api/customer/potential"; //潜客接口
    public static final String OVERDUE= "api/customer/overdue/count"; //超时客数量
    public static final String SYNC= "api/customer/sync"; //通讯录同步
    public static final String UPDATE= "api/customer/update"; //客户信息更新
    public static final String REMIND_POTENTIAL= "api/customer/remind/potential"; //待跟进潜客
    public static final String PRE_DEAL= "api/customer/remind/pre/deal"; //待分配
    public static final String DEFEAT_APPLY= "api/customer/remind/defeat/apply"; //待处理战败
    public static final String APPROVE_REMIND= "api/dealer/customer/Details/get"; //经销商客户详情
    public static final String GET_CUSTOMER_DETAIL_REMIND = "api/customer/details/get/remind"; //需跟进的客户详情
    public static final String GET_CUSTOMER_DETAIL = "api/customer/details/get"; //客户详情
    public static final String GET_DEFEAT = "api/customer/details/get/defeat"; //已战败客户详情
    /**
     * The six dealer approval routes from here to APPLY_DEFEAT_GET end in a 'v2' segment. The
     * version is part of each string, so moving to another version means editing every one of
     * them.
     */
    public static final String N_AGREE = "api/dealer/napply/agree/v2"; //N卡申请通过
    public static final String N_REJECT = "api/dealer/napply/reject/v2"; //N卡申请拒绝
    public static final String APPLY_N_GET = "api/dealer/n/apply/get/v2"; //获取需要审批的N卡申请
    public static final String DEFEAT_AGREE = "api/dealer/defeat/agree/v2"; //战败N卡申请通过
    public static final String DEFEAT_REJECT = "api/dealer/defeat/reject/v2"; //战败N卡申请拒绝
    public static final String APPLY_DEFEAT_GET = "api/dealer/defat/apply/get/v2"; //获取需要审批的战败N卡申请
    public static final String GET_CUSTOMERS_DETAIL = "api/customer/details/get/info"; //获取战败N卡详情
    public static final String FEEDBACK = "api/AppManage/AddOpinion";//意见反馈
    public static final String GET_CLUE = "api/SourceClue/GetSourceClue";//获取待退回线索
    public static final String CLUE_RETURN = "api/SourceClue/ClueBack";//线索退回
    public static final String UPLOAD_PHOTOS = "api/AppManage/UploadImage";//意见反馈上传图片
    public static final String UPDATE_PREDEAL = "api/customer/update/preDeal";//修改保有用户信息
    /**
     * Starts with '/', like loadProvince.
     */
    public static final String SOURCE_CLUE_GET= "/api/dealer/sourceclue/get"; //获取线索
    public static final String SEARCH_CUSTOMER= "api/customer/vague/search"; //客户模糊搜索
    public static final String TIME_AXIS= "api/customer/details/get/timeline"; //客户时间轴
    public static final String RECORD= "api/customer/order/deal/record"; //客户交易记录列表
    public static final String RECORD_DETAIL= "api/customer/order/deal/record/detail"; //客户交易记录详情
    public static final String RENAME_SMS_TEMPLATE_GROUP= "api/SMSTemplate/UpdateTempateGroup"; //重命名短信分组
    public static final String ADD_SMS_TEMPLATE_GROUP= "api/SMSTemplate/AddTempateGroup"; //短信添加分组
    public static final String GET_SMS_TEMPLATE_GROUP= "api/SMSTemplate/GetTemplateGroup"; //获取短信层级
    public static final String DELETE_SMS_TEMPLATE_GROUP= "api/SMSTemplate/DeleteTempateGroup"; //删除短信模板分组
    public static final String ADD_SMS_TEMPLATE= "api/SMSTemplate/AddTempate"; //添加短信模板
    public static final String GET_TODAY_FOLLOW= "api/customer/today/remind"; //今日待跟进获取
    public static final String GET_MONTH_CUSTOMERS= "api/customer/month/cumulative/list"; //月累计客户
    public static final String TOTAL_CUSTOMERS= "api/customer/total/cumulative/list"; //累计客户
    public static final String LOAD_INTEGRAL_LIST= "api/points/myPoints/list"; //积分列表
    public static final String INTEGRAL_COUNT= "api/points/myPoints"; //我的总积分
    public static final String LOAD_INTEGRAL_TASK= "api/DataBase/PointsTask/Get"; //积分任务
    public static final String WEEK_TARGET= "api/salesTarget/getWeekTargetInfo"; //销售周目标
    /**
     * Folder prefix for the four H5 pages below. It ends with '/', so concatenation yields paths
     * such as 'SudokuAndPoster_V1/poster.html'. Both operands are constants, so the results are
     * compile-time constants too.
     */
    public static final String H5_API="SudokuAndPoster_V1/";//接口
    public static final String POSTER_HTML=H5_API+"poster.html";//车展海报
    public static final String CHART_HTML=H5_API+"chart.html";//客户统计和榜单
    public static final String RANK_HTML=H5_API+"RankingList.html";//活动榜单
    public static final String QA_URL=H5_API+"Qa.html";//Q&A
    /**
     * Not built from H5_API: it names the folder without the '_V1' suffix, so changing H5_API
     * moves neither this page nor VISIT_CARD_URL.
     */
    public static final String H5_INTEGRAL_RULE="SudokuAndPoster/pointsRule.html";//积分规则
    /**
     * Same folder as H5_INTEGRAL_RULE but written with a leading '/', so the two page paths are
     * not formed the same way.
     */
    public static final String VISIT_CARD_URL="/SudokuAndPoster/myBusinessCard.html";//我的名片
    public static final String GET_MONTH_NUMBER="api/customer/cumulative/num";//获取月累计客户数量
    public static final String GET_AREA="api/ReportAnalysis/area/get";//获取区域
    public static final String FORM_DATA="api/ReportAnalysis/report/sales/get";//获取销售报表数据
    public static final String TODO="api/dealer/task/todo/get";//获取订单审批列表
    /**
     * From here the account routes use lower-case 'api/account', while the login group above uses
     * 'api/Account'. The strings are used as written, so changing the case changes the requested
     * path.
     */
    public static final String WX_QR_CODE="api/account/wxacode";//获取小程序二维码
    public static final String WX_PROJECT_CARD_POWER="api/account/BusinessCardPower";//名片权限
    public static final String QR_CARD_PERMISSION="api/account/permission/get";//获取名片权限
    public static final String VISIT_CARD_UPLOAD_FILE="api/account/businesscard/upload";//名片，上传文件
    public static final String CARD_DYNAMIC_COUNT="api/account/cornermark";//名片，角标数量
    public static final String CARD_COMMENT_LIST="api/account/appraise/list";//名片，留言列表
    public static final String CARD_DETAIL="api/account/appraise/detail";//名片，留言详情
    public static final String CARD_OP="api/account/appraise/op";//名片，点赞
    public static final String CARD_REPLY="api/account/appraise/reply";//名片，回复
    public static final String PUBLISH_DYNAMIC="api/account/dynamic/add";//名片，发表动态
    public static final String UPLOAD_DYNAMIC_PHOTOS="api/account/dynamic/upload";//名片，动态上传图片
    public static final String GET_OVERDUE_RECORD_LISTS="api/ReportAnalysis/consultant/overduerecord/rank/get";//获取超时跟进榜
    public static final String GET_APPROVE_COUNTS="api/dealer/approval/count/get";//获取审批数量
    /**
     * Starts with '/', like loadProvince.
     */
    public static final String GET_REPORT_LISTS="/api/ReportAnalysis/report/salesinfo/get";//获取报表列表
    public static final String GET_CUSTOMERS_BY_SELECT="api/customer/customer/select";//获取筛选客户
    public static final String SET_CUSTOMERS_STAR="api/customer/star/set";//设置客户星标
    public static final String GET_FLOW="api/Flow/GetFlow";//获取流程图
    public static final String NOT_DOC_FLOW="api/Flow/PostNotArchivesFlow";//检验流程图--未提交资料
    public static final String BIND_FLOW="api/Flow/PostBindFlow";//检验流程图--绑定解除
    public static final String SIGN_CHECK="api/SigninLog/check";//检查是否可以签到
    public static final String SIGN_DETAIL="api/SigninLog/get";//获取补签详情
    public static final String SIGN_IN_LOG="api/SigninLog/add";//提交签到
    /**
     * LoadingActivity posts to this with AppType "2". The response's inner number, download URL
     * and enforce flag decide whether the update dialog opens.
     */
    public static final String CHECK_VERSION="api/AppVersion/DownVersion";//检查版本更新
    public static final String GET_FLOW_LISTS="api/flow/today/build/followup";//流程图列表
    public static final String CHECK_PHONE="api/customer/check/customer/phone";//检查客户手机号
    public static final String ALLOT="api/dealer/sourceclue/allot";//线索分配
    public static final String BIND_SOURCE="api/SourceClue/BindSourceClue";//绑定线索
    public static final String GET_WAIT_BIND_NUMBER="api/Flow/GetWaitBindNumber";//待绑定线索
    public static final String CLUE_DETAIL="api/dealer/sourceclue/get/byid";//线索详情
    public static final String CLUE_RETURN_AGREE="api/dealer/backlog/agree";//线索退回待办同意
    public static final String CLUE_RETURN_REJECT="api/dealer/backlog/reject";//线索退回待办拒绝
    /**
     * The query parameter is fixed inside the path, so this constant always requests the same
     * configuration type. Code that adds further parameters to it has to cope with the '?' already
     * present.
     */
    public static final String CLUE_RETURN_TYPES="api/SYSConfigList/GetConfig?type=2";//线索退回类型
    public static final String APPLY_CLUE_BACK_GET="api/dealer/clueback/apply/get";//获取需要审批的线索退回
    public static final String OVERDUE_LIST="api/customer/overdue/list";//超时待跟进
    /**
     * Shares the SYSConfigList route prefix with CLUE_RETURN_TYPES but carries no query string.
     */
    public static final String OVERDUE_TIME_LEVEL="api/SYSConfigList/GetOverdueTime";//超时时间等级
}
