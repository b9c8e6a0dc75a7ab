/*
 * Builds the client's table of endpoint URLs: nearly every public field is a base URL plus a path.
 * getmCommUrl picks one of four base URLs from the stored account type and IMManager's isDeg flag.
 * Every prefixed field calls it once while the instance is being constructed, so the URLs are
 * fixed for that instance. A later change to the stored type or to the flag only shows up in a
 * newly constructed HttpManageApi. getmCommUrl2 applies the same choice to a type that the caller
 * passes in.
 */
package com.obvera.client.httpmanager;

import com.obvera.client.App;
import com.obvera.client.chat.IMManager;
import com.obvera.client.utils.SPUtils;

public class HttpManageApi {

    /**
     * The four base URL fields must stay declared above every URL field, because Java runs field
     * initializers in declaration order. A field placed earlier would still see these as null, and
     * concatenation would then give text such as nulluser/sendCode.
     */
    public  String formalPersonApi = "http://person-api.example/";
    public  String formalGroupApi = "http://group-api.example:9003/";

    /**
     * The test bases are returned only when IMManager's isDeg flag is true at the moment
     * getmCommUrl or getmCommUrl2 runs.
     */
    public  String testPersonApi = "http://person-test.example/";
    public  String testGroupApi = "http://group-test.example:9006/";

        /**
         * Reads the Grouporindividual preference with Group as the default, and the empty-string
         * prefix turns whatever object comes back into a String. Only the exact, case-sensitive
         * value Individual selects a person base; anything else, including the default, selects a
         * group base. Example: Individual with isDeg true gives testPersonApi, and Group with
         * isDeg false gives formalGroupApi.
         */
        public  String getmCommUrl(){
        String typeStr = "" + SPUtils.get(App.instance,"Grouporindividual","Group");
        if ("Individual".equals(typeStr)){
            if (IMManager.getInstance().isDeg){
                return testPersonApi;
            }
            return formalPersonApi;
        }else {
            if (IMManager.getInstance().isDeg){
                return testGroupApi;
            }
            return formalGroupApi;
        }
    }

    /**
     * Same four-way choice as getmCommUrl, but the type comes from the argument instead of from
     * preferences. A null argument fails the equals check and falls through to the group bases.
     */
    public  String getmCommUrl2(String typeStr){
        if ("Individual".equals(typeStr)){
            if (IMManager.getInstance().isDeg){
                return testPersonApi;
            }
            return formalPersonApi;
        }else {
            if (IMManager.getInstance().isDeg){
                return testGroupApi;
            }
            return formalGroupApi;
        }
    }




    /**
     * Evaluated once per instance during construction, after the base URL fields, so the base
     * reflects the preference and the isDeg value at that moment.
     */
    public  String mSendMsgCodeUrl = getmCommUrl()+"user/sendCode"; //发送验证码


    /**
     * The only entry without a getmCommUrl prefix; its value is a bare relative path, not a full
     * URL.
     */
    public  String mLoginUrl = "user/login";  //登陆
    public  String mReportListUrl = getmCommUrl()+"patient/reportList"; //报告单
    public  String mScreenListUrl = getmCommUrl()+"patient/screenList"; //筛查
    /**
     * mFinishManageList and mRunManageList use the same pindicator prefix and differ only in the
     * last path segment.
     */
    public  String mFinishManageList = getmCommUrl()+"pindicator/finishManageList";//全流程服务->干预-》已结束
    public  String mRunManageList = getmCommUrl()+"pindicator/runManageList"; //全流程服务-》干预-》进行中
    public  String mRecordIndicatorurl = getmCommUrl()+"pindicator/recordIndicator"; //全流程服务-》录入指标
    /**
     * Builds the same path as recordIndicatorUrl further down, so both fields hold the same string
     * for a given instance.
     */
    public  String mdRecordIndicatorurl = getmCommUrl()+"doctorindicator/recordIndicator"; //全流程服务-》录入指标
    public  String mReviewListUrl = getmCommUrl()+"pindicator/reviewList"; //全流程服务查看复查记录
    public String mIndicatorRecordUrl = getmCommUrl()+"pindicator/indicatorRecord"; //全部指标录入
    public String mReportDetailUrl = getmCommUrl()+"patient/reportDetail";//报告详情
    public String mFreshUserSigUrl = getmCommUrl()+"user/freshUserSig";//更新腾讯云usersig
    public String mDrugListUrl = getmCommUrl()+"patient/drugList";  //开药
    public String mchangeAvatarUrl = getmCommUrl()+"user/changeAvatar";  //换头像
    public String mscreenDetailUrl = getmCommUrl()+"patient/screenDetail";  //筛查详情
    public String mcardListUrl = getmCommUrl()+"patient/cardList";  //就诊卡列表
    public String mchangeCardUrl = getmCommUrl()+"patient/changeCard"; //切换就诊卡
    public String mchangeDrugUrl = getmCommUrl()+"patient/changeDrug"; //换药
    /**
     * Like the rest, this is a plain string; how the upload is sent is decided by whoever uses it.
     */
    public String muploadUrl = getmCommUrl()+"user/upload"; //图片上传接口
    public String msaveReviewUrl = getmCommUrl()+"pindicator/saveReview"; //保存复查记录
    public String mpatientStatUrl = getmCommUrl()+"sys/patientStat";  //运营数据
    public String groupInfoUrl = getmCommUrl()+"patient/groupInfo";  //个人信息群

    /**
     * From here many fields use the doctorpatient, doctor, doctorindicator and doctorchat
     * prefixes. Pairs such as indicatorListUrl and dindicatorListUrl differ only in the first path
     * segment.
     */
    public String filterListUrl = getmCommUrl()+"doctorpatient/filterList";  //健康随访筛选项
    public String customerListUrl = getmCommUrl()+"doctor/customerList";  //医生的所有患者列表
    public String getArchivesUrl = getmCommUrl()+"doctorpatient/getArchives";  //通过病患ID获取当前登录医生诊疗档案
    public String manageInfoUrl = getmCommUrl()+"doctorpatient/manageInfo";
    public String recordIndicatorUrl = getmCommUrl()+"doctorindicator/recordIndicator";  //录入指标接口
    public String msgScheduleUrl = getmCommUrl()+"doctor/msgSchedule";  //医生落实跟进消息接口
    public String remindListUrl = getmCommUrl()+"doctor/remindList";  //医生的随访提醒列表
    public String setRemindUrl = getmCommUrl()+"doctor/setRemind";  //设定医生的随访提醒列表
    public String doctorlistUrl = getmCommUrl()+"doctorpatient/doctorlist";  //获取本人医生团队
    public String indicatorListUrl = getmCommUrl()+"pindicator/indicatorList";  //个人-》全流程服务已排版指标列表
    /**
     * Path segments are used verbatim, case included. This one uses doctorIndicator, and
     * getPrepareInfoUrl and prepareReportUrl use doctorPatient, while neighbouring fields spell
     * those segments in lowercase.
     */
    public String dindicatorListUrl = getmCommUrl()+"doctorIndicator/indicatorList";  //医生-》全流程服务已排版指标列表
    public String indicatorDetailUrl = getmCommUrl()+"pindicator/indicatorDetail";  //其中第一个指标
    public String dindicatorDetailUrl = getmCommUrl()+"doctorindicator/indicatorDetail";  //医生其中第一个指标
    public String getChartRecordlUrl = getmCommUrl()+"pindicator/getChartRecord";  //指标图表历史数据
    /**
     * Same last segment as getChartRecordlUrl but under doctorpatient instead of pindicator, so
     * the two fields are different endpoints.
     */
    public String getdChartRecordlUrl = getmCommUrl()+"doctorpatient/getChartRecord";  //指标图表历史数据
    public String mDrecordlistUrl = getmCommUrl()+"pindicator/recordlist";  //干预随访-》指标记录查看详情
    public String mdDrecordlistUrl = getmCommUrl()+"doctorindicator/recordlist";  //干预随访-》指标记录查看详情
    public String indicatorRevisionUrl = getmCommUrl()+"doctorindicator/indicatorRevision";  //指标修改
    public String getPrepareInfoUrl = getmCommUrl()+"doctorPatient/getPrepareInfo";  //创建随访后 -》准备介入，默认展示已排版指标
    public String optMsgScheduleUrl = getmCommUrl()+"doctor/optMsgSchedule";  //完善紧急情况
    public String prepareReportUrl = getmCommUrl()+"doctorPatient/prepareReport";  //准备介入-》报告单列表
    public String getDrugInfoUrl = getmCommUrl()+"doctorindicator/getDrugInfo";  //准备介入-》用药信息 获取用药时间列表
    public String delManageUrl = getmCommUrl()+"doctorindicator/delManage";     //删除干预
    public String finishManageUrl = getmCommUrl()+"doctorindicator/finishManage";     //结束干预
    public String createGroupUrl = getmCommUrl()+"doctorchat/createGroup";     //创建群组
    public String bookListUrl = getmCommUrl()+"doctor/bookList";  //通讯录
    public String searchCustomerUrl = getmCommUrl()+"doctor/searchCustomer";     //搜索自己的病人
    public String optGroupMemberUrl = getmCommUrl()+"doctorchat/optGroupMember";     //群组成员邀请
    public String optTeamDoctorUrl = getmCommUrl()+"doctorpatient/optTeamDoctor";     //患者-我的,自己的健康团队
    /**
     * mgroupInfoUrl (doctorchat/groupInfo) and groupInfoUrl (patient/groupInfo) are different
     * endpoints; only the leading m tells the field names apart.
     */
    public String mgroupInfoUrl = getmCommUrl()+"doctorchat/groupInfo";     //内部群消息配置
    public String getPersonalInfoUrl = getmCommUrl()+"doctor/getPersonalInfo";     //个人信息
    public String getManageInfoUrl = getmCommUrl()+"doctorindicator/getManageInfo";     //干预
    public String saveManageUrl = getmCommUrl()+"doctorindicator/saveManage";     //保存干预
    public String saveDrugUrl = getmCommUrl()+"doctorindicator/saveDrug";     //用药保存
    public String reviewListUrl = getmCommUrl()+"doctorindicator/reviewList";     //查看复查记录
    public String saveReviewUrl = getmCommUrl()+"doctorindicator/saveReview";     //保存复查记录
    public String clearMsgScheduleUrl = getmCommUrl()+"doctor/clearMsgSchedule";     //全择
    public String changeAvatarUrl = getmCommUrl()+"doctor/changeAvatar";     //换头像
    public String getDoctorInfoUrl = getmCommUrl()+"doctor/getDoctorInfo";     //医生信息
    /**
     * screenList and screenDetail use the doctorpatient prefix, while mScreenListUrl and
     * mscreenDetailUrl above use patient.
     */
    public String screenList = getmCommUrl()+"doctorpatient/screenList";     //查看筛查记录
    public String screenDetail = getmCommUrl()+"doctorpatient/screenDetail";    //筛查详情
    public String changeGroupInfoUrl = getmCommUrl()+"doctorchat/changeGroupInfo";    //修改群资料
    public String remarkPatientUrl = getmCommUrl()+"doctorpatient/remarkPatient";    //备注内部群,患者、
    public String markStarUrl = getmCommUrl()+"doctorpatient/markStar";    //备注星标医生
    public String quitGroupUrl = getmCommUrl()+"doctorchat/quitGroup";    //退出群聊
    /**
     * syncRecordUrl and syncRecordApi below build the identical path, as do doctorStatApi and
     * doctorStatnumApi. Editing one field of such a pair leaves the other unchanged.
     */
    public String syncRecordUrl = getmCommUrl()+"doctorchat/syncRecord";    //修改新朋友数目和群成员通知
    public String upgradeUrl = getmCommUrl()+"sys/upgrade";    //升级
    public String startUp = getmCommUrl()+"sys/startUp";    //初始化接口
    public String getUserInfo = getmCommUrl()+"user/getUserInfo";    //根据usersig获取对象信息
    public String getConversationList = getmCommUrl()+"doctor/conversationList";    // 医生-消息聚合接口
    public String syncRecordApi = getmCommUrl()+"doctorchat/syncRecord";    // 修改新朋友数目和群成员通知
    /**
     * Different from customerListUrl (doctor/customerList) and customerListApi
     * (consultation/customerList), which share the last segment.
     */
    public String myCustomerListApi = getmCommUrl()+"doctor/myCustomerList";
    public String imArchivesApi = getmCommUrl()+"doctorpatient/imArchives";    // 聊天档案
    /**
     * The version lives only in the path segment or the field name; v2 fields still take their
     * base from getmCommUrl like every other field.
     */
    public String v2indicatorRecordApi = getmCommUrl()+"pindicator/indicatorInfo";    //指标录入-》群指标项列表
    public String v2dindicatorRecordApi = getmCommUrl()+"doctorindicator/indicatorInfo";    //指标录入-》群指标项列表
    public String v2modifyRecordIndicatorApi = getmCommUrl()+"pindicator/modifyRecordIndicator";    //指标录入-》群指标项修改
    public String v2dmodifyRecordIndicatorApi = getmCommUrl()+"doctorindicator/modifyRecordIndicator";    //指标录入-》群指标项修改
    public String v2getCardInfoApi = getmCommUrl()+"patient/getCardInfo";    //-》获取就诊卡信息
    public String familyListApi = getmCommUrl()+"patient/familyList";    //-》家庭成员列表
    public String bindFamilyApi = getmCommUrl()+"patient/bindFamily";    //-》家属绑定
    public String unbindFamilyApi = getmCommUrl()+"patient/unbindFamily";    //-》解绑定
    public String getFamilyCardInfoApi = getmCommUrl()+"patient/getFamilyCardInfo";    //-》家庭成员就诊卡信息
    /**
     * Distinct endpoint from mRunManageList; the V2 suffix is part of the path itself.
     */
    public String runManageListV2Api = getmCommUrl()+"pindicator/runManageListV2";    //-》已排版指标+ 进行中干预+ 已结束干预
    public String msgListApi = getmCommUrl()+"patient/msgList";    //-》消息列表
    public String delMsgApi = getmCommUrl()+"patient/delMsg";    //-》删除消息
    public String clearMsgApi = getmCommUrl()+"patient/clearMsg";    //-》清空消息
    public String reportProcessApi = getmCommUrl()+"patient/reportProcess";    //全流程服务备案成功报告
    public String chatMemberListApi = getmCommUrl()+"patient/chatMemberList";    //患者群成员
    public String doctorStatApi = getmCommUrl()+"sys/doctorStat";    //运营数据
    public String agendaListApi = getmCommUrl()+"doctor/agendaList";    // 日程分页列表
    public String agendaTargetApi = getmCommUrl()+"doctor/agendaTarget";    // 日程对象清单
    public String recordAgendaApi = getmCommUrl()+"doctor/recordAgenda";    // 日程保存
    public String delAgendaApi = getmCommUrl()+"doctor/delAgenda";    // 日程删除
    /**
     * pgetPatientInfoApi points at patient/getDoctorInfo, while getDoctorInfoUrl above points at
     * doctor/getDoctorInfo.
     */
    public String getPatientInfoApi = getmCommUrl()+"patient/getPatientInfo";    // 个人信息-代表
    public String pgetPatientInfoApi = getmCommUrl()+"patient/getDoctorInfo";    // 个人信息-主治
    public String getAgendaInfoApi = getmCommUrl()+"doctor/getAgendaInfo";    //  日程信息
    public String modifyAgendaApi = getmCommUrl()+"doctor/modifyAgenda";    // 日程修改
    public String confirmReportApi = getmCommUrl()+"patient/confirmReport";    //  用户确认报告单
    public String updateDeliverApi = getmCommUrl()+"patient/updateDeliver";    //  修改发票
    /**
     * The consultation fields share the consultation prefix and are looked up by field name, so
     * renaming a field means updating every caller.
     */
    public String historyListApi = getmCommUrl()+"consultation/historyList";    //  列表
    public String invitedConsultationListApi = getmCommUrl()+"consultation/invitedConsultationList";    //  列表
    public String consultationListApi = getmCommUrl()+"consultation/consultationList";    //  列表
    public String customerListApi = getmCommUrl()+"consultation/customerList";    //  列表
    public String subjectListApi = getmCommUrl()+"consultation/subjectList";    //  列表
    public String createConsultationApi = getmCommUrl()+"consultation/createConsultation";    //  创建议诊
    public String updateConsultationApi = getmCommUrl()+"consultation/updateConsultation";    //  修改议诊
    public String inviteDoctorListApi = getmCommUrl()+"consultation/inviteDoctorList";    //  医生列表
    public String inviteConsultationApi = getmCommUrl()+"consultation/inviteConsultation";    //  医生邀请
    public String consultationInfoApi = getmCommUrl()+"consultation/consultationInfo";    // 议诊详情
    public String joinConsultationApi = getmCommUrl()+"consultation/joinConsultation";    //  参加医生
    public String cmtListApi = getmCommUrl()+"consultation/cmtList";    //  会诊列表
    public String tplListApi = getmCommUrl()+"consultation/tplList";    //  结论模板
    public String starListApi = getmCommUrl()+"doctor/starList";    //  转诊医生
    public String publishCmtApi = getmCommUrl()+"consultation/publishCmt";    //  保存评论
    public String launchConclusionApi = getmCommUrl()+"consultation/launchConclusion";    //  群里生成结论
    public String resultListApi = getmCommUrl()+"consultation/resultList";    //  结论列表
    public String acceptResultApi = getmCommUrl()+"consultation/acceptResult";    //  结论接受/拒绝
    public String quitConsultationApi = getmCommUrl()+"consultation/quitConsultation";    //  退出议诊
    public String cancelConsultationApi = getmCommUrl()+"consultation/cancelConsultation";    //  拒绝议诊
    /**
     * The statistics fields share the statistics prefix. screenDataConsultationApi resolves to
     * statistics/screenData despite consultation in its name.
     */
    public String screenDataConsultationApi = getmCommUrl()+"statistics/screenData";    //  筛查
    public String screenChartApi = getmCommUrl()+"statistics/screenChart";    //  筛查-》健康风险图表
    public String screenmanageDataApi = getmCommUrl()+"statistics/manageData";    //  干预
    public String manageChartApi = getmCommUrl()+"statistics/manageChart";    //  干预-》干预概览图表
    public String statisticsMonthListApi = getmCommUrl()+"statistics/statisticsMonthList";    //  月报
    public String statisticsTextApi = getmCommUrl()+"statistics/text";    //  月报内容
    public String doctorStatnumApi = getmCommUrl()+"sys/doctorStat";    //  医生统计数据
    /**
     * The trick and article fields below each carry their own prefix and are built the same way as
     * the rest.
     */
    public String trickListApi = getmCommUrl()+"trick/trickList";    //  锦囊
    public String sendTrickNotifyApi = getmCommUrl()+"trick/sendTrickNotify";    //  分享
    public String navListApi = getmCommUrl()+"article/navList";    // 文章分类导航
    public String navarticleListApi = getmCommUrl()+"article/articleList";    //  文章分类详情列表
    public String sendArcNotifyApi = getmCommUrl()+"article/sendArcNotify";    //  文章分享
    public String v2GetDrugInfoApi = getmCommUrl()+"doctorindicator/v2GetDrugInfo";    //  治疗用药
    public String drugFrequencyApi = getmCommUrl()+"doctorindicator/drugFrequency";    //  用药频次
    public String drugMomentApi = getmCommUrl()+"doctorindicator/drugMoment";    //  用药时间点
    public String v2GetManageInfoApi = getmCommUrl()+"doctorindicator/v2GetManageInfo";    //  进入干预信息
    public String getDrugClockListApi = getmCommUrl()+"doctorindicator/getDrugClockList";    //  用药提醒信息
    public String saveDrugClockApi = getmCommUrl()+"doctorindicator/saveDrugClock";    //  保存用药提醒
    public String v2SaveDrugApi = getmCommUrl()+"doctorindicator/v2SaveDrug";    //   保存开药单
    /**
     * v2DrugListApi and mDrugListUrl both use the patient prefix but different last segments.
     */
    public String v2DrugListApi = getmCommUrl()+"patient/v2DrugList";    // 处方单
    public String getCustomDrugInfoApi = getmCommUrl()+"patient/getCustomDrugInfo";    // 自定义药物信息
    public String psaveDrugApi = getmCommUrl()+"patient/saveDrug";    // 用户换药和开药
    public String changeServiceApi = getmCommUrl()+"user/changeService";    // 认证信息修改
    public String articlePatientNavListApi = getmCommUrl()+"article/patientNavList";    // 相关文章列表
    public String patientArticleListApi = getmCommUrl()+"article/patientArticleList";    // 相关文章列表
    public String patientShareBackApi = getmCommUrl()+"article/patientShareBack";    // 分享文章
    /**
     * Resolves to user/off; the field name and the path segment differ.
     */
    public String logoffApi = getmCommUrl()+"user/off";    // 注销账号接口
    public String riskListApi = getmCommUrl()+"doctorpatient/riskList";    // 全部风险（无参）；疾病种类风险（传disease_id）；疾病名称风险（传disease_id,disease_name）
    public String patientRiskRelatedInfoApi = getmCommUrl()+"doctorpatient/patientRiskRelatedInfo";








    //患者接口
    public String homeIndex = getmCommUrl()+"home/index";          //首页信息获取
    /**
     * Like every prefixed field, the home and advice entries take whichever base getmCommUrl
     * returned at construction. Nothing in this class ties them to the person bases.
     */
    public String popularArcList = getmCommUrl()+"home/popularArcList";//首页-综合科普文章列表
    public String questionnaireList=getmCommUrl()+"home/questionnaireList";//专体健康量表列表
    public String recentFaceInfo=getmCommUrl()+"home/recentFaceInfo";//-我的-面诊
    public String professorList = getmCommUrl()+"home/professorList";   //  教授列表
    public String hosDepartList = getmCommUrl()+"home/hosDepartList";       //  医院部室列表
    public String setProfessorFaceInform = getmCommUrl()+"home/setProfessorFaceInform";       //  教授面诊通知开关设置
    public String professInfo = getmCommUrl()+"home/professInfo";       //  教授信息
    public String changeMajor = getmCommUrl()+"home/changeMajor";       //  面诊专业修改
    public String setProfessorAttention = getmCommUrl()+"home/setProfessorAttention";       //  关注教授
    public String getContactDoctorInfo = getmCommUrl()+"home/getContactDoctorInfo";       //  联系教授-发短信和打电话
    public String faceOrderList = getmCommUrl()+"home/faceOrderList";       //  我的-面诊
    public String cancelFaceOrder = getmCommUrl()+"home/cancelFaceOrder";       //  取消或删除面诊
    /**
     * The advice fields share the advice prefix; the last three carry no description.
     */
    public String unReadAdviceList = getmCommUrl()+"advice/unReadAdviceList";       //  互联网未读意见列表
    public String adviceList = getmCommUrl()+"advice/adviceList";       //  互联网已读意见列表
    public String uploadContact = getmCommUrl()+"advice/uploadContact";
    public String getChatAdvice = getmCommUrl()+"advice/getChatAdvice";
    public String clearUnreadMsg = getmCommUrl()+"advice/clearUnreadMsg";








    /**
     * These field names end in a lowercase api, unlike the Api suffix used elsewhere, so search
     * for both spellings when looking up usages.
     */
    public String askBotapi= getmCommUrl()+"consultation/askBot";
    public String consultationBotapi= getmCommUrl()+"consultation/consultationBot";
    public String polishBotapi= getmCommUrl()+"consultation/polishBot";
    public String errorCorrectBotapi= getmCommUrl()+"consultation/errorCorrectBot";
    public String analyzeConsultationBotapi= getmCommUrl()+"consultation/analyzeConsultationBot";
    public String auditConsultationListApi = getmCommUrl()+"consultation/auditConsultationList";    //  议诊审核列表
    public String doctorAuditApi = getmCommUrl()+"consultation/doctorAudit";    //  议诊审核通过
    public String auditHistoryListApi = getmCommUrl()+"consultation/auditHistoryList";    //   已经议诊的列表
    public String assistantConsultationListApi = getmCommUrl()+"consultation/assistantConsultationList";    //   代表医生议诊列表化
    public String cancelResultApi = getmCommUrl()+"consultation/cancelResult";    //   取消议诊结论
    public String delCmtApi = getmCommUrl()+"consultation/delCmt";    //   删除评论
    /**
     * couponListApi and useContactCouponApi are the only fields with the coupon prefix.
     */
    public String couponListApi = getmCommUrl()+"coupon/couponList";    //   联系个数列表
    public String scheduleApi = getmCommUrl()+"consultation/schedule";    //   代表- 会诊列表
    public String getNextPendingApi = getmCommUrl()+"consultation/getNextPending";    //   继续看面诊
    public String useContactCouponApi = getmCommUrl()+"coupon/useContactCoupon";
    /**
     * A new endpoint is added as a field built from getmCommUrl() plus its path, declared below
     * the base URL fields.
     */
    public String inHosSubjectListApi = getmCommUrl()+"consultation/inHosSubjectList";

}
