/*
 * Defines the ObjectBox schema for nineteen stored entity types and returns a store builder
 * already loaded with it. builder() first calls getModel(), which encodes every entity, property
 * and index as a small numeric id plus a long uid and serializes them into a byte array. builder()
 * then registers one entity-info instance per type so the store can map Java objects onto that
 * schema. The entity names in getModel() and the entity() calls in builder() cover the same
 * nineteen types, so adding, renaming or dropping an entity means changing both places together.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * ObjectBox model info.
 */
public class MyObjectBox {

    /**
     * Returns a new BoxStoreBuilder on each call, so a caller can set further options before
     * opening the store. The model bytes go into the constructor first, and each entity() call
     * after that adds the info for one type. This list and the sections in getModel() must stay
     * matched one to one.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The calls run alphabetically from Ability_ to VitalSign_, the same order as the sections
        // in getModel(). Keeping that order makes a missing or extra pair easy to spot when the
        // two lists are compared.
        builder.entity(Ability_.__INSTANCE);
        builder.entity(AggregatedMeasurement_.__INSTANCE);
        builder.entity(AggregatedVital_.__INSTANCE);
        builder.entity(CardPositions_.__INSTANCE);
        builder.entity(CoinTransaction_.__INSTANCE);
        builder.entity(GameScore_.__INSTANCE);
        builder.entity(Goal_.__INSTANCE);
        builder.entity(GoalApplication_.__INSTANCE);
        builder.entity(Measurement_.__INSTANCE);
        builder.entity(ModelledActivity_.__INSTANCE);
        builder.entity(PublicUser_.__INSTANCE);
        builder.entity(Session_.__INSTANCE);
        builder.entity(SyncInfo_.__INSTANCE);
        builder.entity(Task_.__INSTANCE);
        builder.entity(TaskProgress_.__INSTANCE);
        builder.entity(TimePoint_.__INSTANCE);
        builder.entity(UiEvent_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        builder.entity(VitalSign_.__INSTANCE);
        // Nothing here opens the store; the caller receives the configured builder and decides
        // when to build it.
        return builder;
    }

    /**
     * Produces the serialized schema passed to the BoxStoreBuilder constructor. Every entity
     * section follows the same sequence: entity(name), the entity's id/uid pair with its
     * lastPropertyId, flags, one property() call per field, and finally entityDone(), which closes
     * the section before the next entity() begins. Ids need not follow listing order, and the same
     * id/uid pairs reappear in the last* calls, so an id and its uid are always changed together.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId names the entity with the highest id, here 27 with exactly the uid
        // TaskProgress declares below. Entity ids in this model range from 1 (User) to 27, with
        // gaps. A new entity would take id 28 and a fresh uid, and this line would then move to
        // that pair.
        modelBuilder.lastEntityId(27, 6244268163735115517L);
        // Points at the only index in the model, the one declared on GameScore's goalApplicationId
        // with indexId(1, 3621590870095953788L). A second index would take id 2 and move this line
        // to it.
        modelBuilder.lastIndexId(1, 3621590870095953788L);
        modelBuilder.lastRelationId(1, 4468210438200742415L);

        // Ability
        ModelBuilder.EntityBuilder entityBuilderAbility = modelBuilder.entity("Ability");
        // lastPropertyId is never below the highest property id an entity lists. Here it is 4 with
        // the same uid as magic. In PublicUser and SyncInfo it sits above every listed id.
        entityBuilderAbility.id(22, 2449005467870690798L).lastPropertyId(4, 4400114044767835029L);
        // All nineteen entities set flags(1) at entity level, so a new entity copies this call
        // unchanged.
        entityBuilderAbility.flags(1);
        // Only the id property carries flags 1 (ID). Numeric and boolean fields carry 4, and string and
        // date fields carry none. Keep that pattern when adding a field of the same kind.
        entityBuilderAbility.property("id", 6).id(1, 5110105968020873919L).flags(1);
        // The second argument of property() is a type code. movement, endurance and magic share
        // code 5 with fields such as steps, row and heartRate elsewhere in the model.
        entityBuilderAbility.property("movement", 5).id(2, 8393493125941575889L).flags(4);
        entityBuilderAbility.property("endurance", 5).id(3, 4648850037914038384L).flags(4);
        entityBuilderAbility.property("magic", 5).id(4, 4400114044767835029L).flags(4);
        entityBuilderAbility.entityDone();

        // AggregatedMeasurement
        ModelBuilder.EntityBuilder entityBuilderAggregatedMeasurement = modelBuilder.entity("AggregatedMeasurement");
        // Property ids jump from 8 (meanAcceleration) to 10 (lightTime), so no property here holds
        // id 9. lastPropertyId 14 keeps the counter above it, and a new field takes 15 rather than
        // 9.
        entityBuilderAggregatedMeasurement.id(21, 3290364051733621759L).lastPropertyId(14, 3286818177644710202L);
        entityBuilderAggregatedMeasurement.flags(1);
        entityBuilderAggregatedMeasurement.property("id", 6).id(1, 2255677510072571192L).flags(1);
        entityBuilderAggregatedMeasurement.property("aggregationType", 5).id(2, 4118942308803883760L).flags(4);
        entityBuilderAggregatedMeasurement.property("timestamp", 10).id(3, 6649729843592334927L);
        entityBuilderAggregatedMeasurement.property("steps", 5).id(4, 3712723937188844697L).flags(4);
        entityBuilderAggregatedMeasurement.property("stepRate", 8).id(5, 6954725632023110476L).flags(4);
        entityBuilderAggregatedMeasurement.property("altitudeClimbed", 8).id(6, 409400238221785321L).flags(4);
        entityBuilderAggregatedMeasurement.property("metMinutes", 8).id(7, 4154476938802751537L).flags(4);
        entityBuilderAggregatedMeasurement.property("meanAcceleration", 8).id(8, 3093556816061393293L).flags(4);
        entityBuilderAggregatedMeasurement.property("lightTime", 8).id(10, 1443967196726146236L).flags(4);
        entityBuilderAggregatedMeasurement.property("moderateTime", 8).id(11, 5917684627936474826L).flags(4);
        entityBuilderAggregatedMeasurement.property("heavyTime", 8).id(12, 6497604337983775460L).flags(4);
        entityBuilderAggregatedMeasurement.property("veryHeavyTime", 8).id(13, 6691292543900065568L).flags(4);
        entityBuilderAggregatedMeasurement.property("extremeTime", 8).id(14, 3286818177644710202L).flags(4);
        entityBuilderAggregatedMeasurement.entityDone();

        // AggregatedVital
        ModelBuilder.EntityBuilder entityBuilderAggregatedVital = modelBuilder.entity("AggregatedVital");
        entityBuilderAggregatedVital.id(26, 3894223764358377943L).lastPropertyId(7, 5414663614657851683L);
        entityBuilderAggregatedVital.flags(1);
        entityBuilderAggregatedVital.property("id", 6).id(1, 4138536209884249422L).flags(1);
        // aggregationType here uses type code 9 with no flags, the code the PublicUser cursor
        // pairs with String fields. AggregatedMeasurement's aggregationType instead uses code 5
        // with flags 4. The two same-named fields are therefore stored differently and do not
        // convert into each other automatically.
        entityBuilderAggregatedVital.property("aggregationType", 9).id(2, 3955083512440823193L);
        entityBuilderAggregatedVital.property("vitalType", 9).id(3, 664382634975859130L);
        entityBuilderAggregatedVital.property("timestamp", 10).id(4, 1315402772504690581L);
        entityBuilderAggregatedVital.property("min", 8).id(5, 7849070055776836484L).flags(4);
        entityBuilderAggregatedVital.property("mean", 8).id(6, 8761924946276799212L).flags(4);
        entityBuilderAggregatedVital.property("max", 8).id(7, 5414663614657851683L).flags(4);
        entityBuilderAggregatedVital.entityDone();

        // CardPositions
        ModelBuilder.EntityBuilder entityBuilderCardPositions = modelBuilder.entity("CardPositions");
        // Ids are sparse and out of listing order: row and column hold 14 and 15, userId holds 2
        // and cardId holds 10, and 3 to 9 and 11 to 13 belong to no property. Values are written
        // keyed by property id, as PublicUserCursor shows, so the listing order can change, but
        // each id must stay with its field.
        entityBuilderCardPositions.id(6, 8028401529416516977L).lastPropertyId(19, 2126193900548245560L);
        entityBuilderCardPositions.flags(1);
        entityBuilderCardPositions.property("id", 6).id(1, 6411721415659218342L).flags(1);
        entityBuilderCardPositions.property("row", 5).id(14, 4095423245575238642L).flags(4);
        entityBuilderCardPositions.property("column", 5).id(15, 4056425217118325811L).flags(4);
        entityBuilderCardPositions.property("userId", 9).id(2, 436906767825579235L);
        entityBuilderCardPositions.property("cardId", 5).id(10, 4048815656833127929L).flags(4);
        entityBuilderCardPositions.property("expandable", 1).id(16, 7671646052846609042L).flags(4);
        entityBuilderCardPositions.property("expanded", 1).id(17, 882322587899761214L).flags(4);
        entityBuilderCardPositions.property("visible", 1).id(18, 2833814385938702656L).flags(4);
        entityBuilderCardPositions.property("active", 1).id(19, 2126193900548245560L).flags(4);
        entityBuilderCardPositions.entityDone();

        // CoinTransaction
        ModelBuilder.EntityBuilder entityBuilderCoinTransaction = modelBuilder.entity("CoinTransaction");
        // amount uses type code 8, the same code as User's coins and Goal's reward fields, so
        // amounts, balances and rewards are stored in one numeric form.
        entityBuilderCoinTransaction.id(5, 521276024544552149L).lastPropertyId(5, 7224901542676569339L);
        entityBuilderCoinTransaction.flags(1);
        entityBuilderCoinTransaction.property("id", 6).id(1, 7448197751676119551L).flags(1);
        entityBuilderCoinTransaction.property("timestamp", 10).id(2, 5672325611544647294L);
        entityBuilderCoinTransaction.property("otherPartyId", 9).id(3, 3613210319784366895L);
        entityBuilderCoinTransaction.property("amount", 8).id(4, 5960499731238552608L).flags(4);
        entityBuilderCoinTransaction.property("reason", 9).id(5, 7224901542676569339L);
        entityBuilderCoinTransaction.entityDone();

        // GameScore
        ModelBuilder.EntityBuilder entityBuilderGameScore = modelBuilder.entity("GameScore");
        // The listed ids are 1, 4, 5, 6 and 7, so ids 2 and 3 belong to no property.
        // lastPropertyId 7 matches the link property goalApplicationId.
        entityBuilderGameScore.id(12, 6933200153581184899L).lastPropertyId(7, 2172211825018422244L);
        entityBuilderGameScore.flags(1);
        entityBuilderGameScore.property("id", 6).id(1, 5323033116749256164L).flags(1);
        entityBuilderGameScore.property("score", 5).id(4, 420354892795885117L).flags(4);
        entityBuilderGameScore.property("gameScore", 9).id(6, 3521806433367525077L);
        entityBuilderGameScore.property("timestamp", 10).id(5, 5801285545686844834L);
        // The four-argument form of property() names a target entity ("GoalApplication") and a
        // relation name ("goalApplication") with type code 11. This makes goalApplicationId a link
        // to GoalApplication rather than a plain value. indexId attaches index 1, and that pair
        // must equal the lastIndexId call at the top. Its flags value 1548 differs from the 1 and
        // 4 used on every other property, so copy it as is for a similar link.
        entityBuilderGameScore.property("goalApplicationId", "GoalApplication", "goalApplication", 11).id(7, 2172211825018422244L).flags(1548)
                .indexId(1, 3621590870095953788L);
        entityBuilderGameScore.entityDone();

        // Goal
        ModelBuilder.EntityBuilder entityBuilderGoal = modelBuilder.entity("Goal");
        // durationType is listed fourth but holds id 8, the highest here. That is why
        // lastPropertyId names its id and uid rather than those of rewarded (id 7).
        entityBuilderGoal.id(8, 3753094417926122082L).lastPropertyId(8, 7198353304103380362L);
        entityBuilderGoal.flags(1);
        entityBuilderGoal.property("id", 6).id(1, 3169931293927444500L).flags(1);
        entityBuilderGoal.property("date", 10).id(2, 7436779865479184291L);
        entityBuilderGoal.property("type", 9).id(3, 3966935327626031300L);
        entityBuilderGoal.property("durationType", 9).id(8, 7198353304103380362L);
        entityBuilderGoal.property("targetValue", 8).id(4, 4978979502083214848L).flags(4);
        entityBuilderGoal.property("nominalReward", 8).id(5, 5350655475431950195L).flags(4);
        entityBuilderGoal.property("receivedReward", 8).id(6, 8121503962538209682L).flags(4);
        entityBuilderGoal.property("rewarded", 1).id(7, 8414488933599330119L).flags(4);
        entityBuilderGoal.entityDone();

        // GoalApplication
        ModelBuilder.EntityBuilder entityBuilderGoalApplication = modelBuilder.entity("GoalApplication");
        // All eight non-id fields use type code 9 with no flags, and their ids run 2 to 9 in
        // listing order. lastPropertyId therefore matches the final field, type.
        entityBuilderGoalApplication.id(11, 5055046909789998430L).lastPropertyId(9, 89657891232040459L);
        entityBuilderGoalApplication.flags(1);
        entityBuilderGoalApplication.property("id", 6).id(1, 7101291857352991676L).flags(1);
        entityBuilderGoalApplication.property("googlePlayUrl", 9).id(2, 4158453413523749123L);
        entityBuilderGoalApplication.property("iconUrl", 9).id(3, 667913139027550615L);
        entityBuilderGoalApplication.property("intentName", 9).id(4, 6322340917204253373L);
        entityBuilderGoalApplication.property("name", 9).id(5, 6881267831670223707L);
        entityBuilderGoalApplication.property("applicationId", 9).id(6, 5048214400123577372L);
        entityBuilderGoalApplication.property("applicationToken", 9).id(7, 927322985606269011L);
        entityBuilderGoalApplication.property("description", 9).id(8, 8591321628643326635L);
        entityBuilderGoalApplication.property("type", 9).id(9, 89657891232040459L);
        entityBuilderGoalApplication.entityDone();

        // Measurement
        ModelBuilder.EntityBuilder entityBuilderMeasurement = modelBuilder.entity("Measurement");
        // Ids 1 to 22 are all present but not in listing order. For example, activityIndex (16)
        // sits between timestamp (2) and initialSteps (3), and heartRate (21) and weightInGrams
        // (22) come before stepRate (17). lastPropertyId follows the highest id, 22, not the last
        // line.
        entityBuilderMeasurement.id(3, 6754721991963570883L).lastPropertyId(22, 1040849585557644558L);
        entityBuilderMeasurement.flags(1);
        entityBuilderMeasurement.property("id", 6).id(1, 7253117115065155124L).flags(1);
        entityBuilderMeasurement.property("timestamp", 10).id(2, 3685818534756578851L);
        entityBuilderMeasurement.property("activityIndex", 5).id(16, 2706772495491341475L).flags(4);
        entityBuilderMeasurement.property("initialSteps", 5).id(3, 3663946518784224285L).flags(4);
        entityBuilderMeasurement.property("dailyStepCount", 5).id(4, 3476640776354238028L).flags(4);
        entityBuilderMeasurement.property("dailySteps", 5).id(5, 6696730105542957126L).flags(4);
        entityBuilderMeasurement.property("heartRate", 5).id(21, 3821362057349501997L).flags(4);
        entityBuilderMeasurement.property("weightInGrams", 5).id(22, 1040849585557644558L).flags(4);
        entityBuilderMeasurement.property("stepRate", 8).id(17, 8893984639943645022L).flags(4);
        entityBuilderMeasurement.property("altitudeClimbed", 8).id(6, 2016208733122248246L).flags(4);
        entityBuilderMeasurement.property("metMins", 8).id(7, 5519012791266230441L).flags(4);
        entityBuilderMeasurement.property("meanAcc", 8).id(8, 7649455556779681634L).flags(4);
        entityBuilderMeasurement.property("meanAcc2", 8).id(9, 4250718052836988665L).flags(4);
        entityBuilderMeasurement.property("idleTime", 8).id(10, 1572957430121492237L).flags(4);
        entityBuilderMeasurement.property("lightTime", 8).id(11, 5059943820444508158L).flags(4);
        entityBuilderMeasurement.property("moderateTime", 8).id(12, 1544686503288400155L).flags(4);
        entityBuilderMeasurement.property("heavyTime", 8).id(13, 1270856824265421319L).flags(4);
        entityBuilderMeasurement.property("veryHeavyTime", 8).id(14, 8924981630231201142L).flags(4);
        entityBuilderMeasurement.property("extremeTime", 8).id(15, 4669004305716264902L).flags(4);
        entityBuilderMeasurement.property("altitude", 8).id(18, 2552999100121833994L).flags(4);
        entityBuilderMeasurement.property("transmitted", 1).id(19, 712561348931969648L).flags(4);
        entityBuilderMeasurement.property("day", 5).id(20, 6280044067221234265L).flags(4);
        entityBuilderMeasurement.entityDone();

        // ModelledActivity
        ModelBuilder.EntityBuilder entityBuilderModelledActivity = modelBuilder.entity("ModelledActivity");
        // Ids run 1 to 15 in listing order. timesUpdated uses type code 6, the code every id
        // property uses, while the other counters, index and steps, use 5.
        entityBuilderModelledActivity.id(25, 4821631410870147718L).lastPropertyId(15, 880579663401522142L);
        entityBuilderModelledActivity.flags(1);
        entityBuilderModelledActivity.property("id", 6).id(1, 6159721647483603174L).flags(1);
        entityBuilderModelledActivity.property("dateCreated", 10).id(2, 7304936125861004675L);
        entityBuilderModelledActivity.property("name", 9).id(3, 110502549347295123L);
        entityBuilderModelledActivity.property("index", 5).id(4, 3256134081722078093L).flags(4);
        entityBuilderModelledActivity.property("timesUpdated", 6).id(5, 5201913658872885924L).flags(4);
        entityBuilderModelledActivity.property("steps", 5).id(6, 7629910573918029635L).flags(4);
        entityBuilderModelledActivity.property("stepRate", 8).id(7, 8727552397440349419L).flags(4);
        entityBuilderModelledActivity.property("altitudeClimbed", 8).id(8, 76386172102406478L).flags(4);
        entityBuilderModelledActivity.property("metMinutes", 8).id(9, 2390235032908149548L).flags(4);
        entityBuilderModelledActivity.property("meanAcceleration", 8).id(10, 858724869495030922L).flags(4);
        entityBuilderModelledActivity.property("lightTime", 8).id(11, 6960724238056025467L).flags(4);
        entityBuilderModelledActivity.property("moderateTime", 8).id(12, 1525315349470192217L).flags(4);
        entityBuilderModelledActivity.property("heavyTime", 8).id(13, 1219803210327849913L).flags(4);
        entityBuilderModelledActivity.property("veryHeavyTime", 8).id(14, 3081434072738429217L).flags(4);
        entityBuilderModelledActivity.property("extremeTime", 8).id(15, 880579663401522142L).flags(4);
        entityBuilderModelledActivity.entityDone();

        // PublicUser
        ModelBuilder.EntityBuilder entityBuilderPublicUser = modelBuilder.entity("PublicUser");
        // lastPropertyId is 10, but the highest listed id is 8, so ids 9 and 10 belong to no field
        // and the next new field takes 11. PublicUserCursor writes exactly these seven non-id
        // fields. Its String fields (userId, gender, firstName, lastName, nickname, pictureUrl)
        // pair with type code 9, and its java.util.Date birthday with code 10.
        entityBuilderPublicUser.id(19, 5010845579507202010L).lastPropertyId(10, 3838234236700786232L);
        entityBuilderPublicUser.flags(1);
        entityBuilderPublicUser.property("id", 6).id(1, 570448585978528587L).flags(1);
        entityBuilderPublicUser.property("userId", 9).id(2, 2152852167650509657L);
        entityBuilderPublicUser.property("birthday", 10).id(3, 2541480304183102560L);
        entityBuilderPublicUser.property("gender", 9).id(4, 7724684701444455755L);
        entityBuilderPublicUser.property("firstName", 9).id(5, 1863244994652884698L);
        entityBuilderPublicUser.property("lastName", 9).id(6, 284423485587782870L);
        entityBuilderPublicUser.property("nickname", 9).id(7, 1279895898627972440L);
        entityBuilderPublicUser.property("pictureUrl", 9).id(8, 8974259189883960039L);
        entityBuilderPublicUser.entityDone();

        // Session
        ModelBuilder.EntityBuilder entityBuilderSession = modelBuilder.entity("Session");
        // Three fields, all type code 9, with ids 2 to 4 in listing order. lastPropertyId matches
        // userId.
        entityBuilderSession.id(2, 1922726558343819731L).lastPropertyId(4, 5249550157003018975L);
        entityBuilderSession.flags(1);
        entityBuilderSession.property("id", 6).id(1, 7762304913050281566L).flags(1);
        entityBuilderSession.property("sessionId", 9).id(2, 7667974070968293299L);
        entityBuilderSession.property("applicationId", 9).id(3, 5714166277402283808L);
        entityBuilderSession.property("userId", 9).id(4, 5249550157003018975L);
        entityBuilderSession.entityDone();

        // SyncInfo
        ModelBuilder.EntityBuilder entityBuilderSyncInfo = modelBuilder.entity("SyncInfo");
        // As in PublicUser, lastPropertyId (8) is above the highest listed id (7), so a new field
        // takes 9. The three counters use type code 6, not the 5 used by counters such as steps.
        entityBuilderSyncInfo.id(4, 3010860386654942098L).lastPropertyId(8, 1050006964289415683L);
        entityBuilderSyncInfo.flags(1);
        entityBuilderSyncInfo.property("id", 6).id(1, 4326554441375392861L).flags(1);
        entityBuilderSyncInfo.property("nowSyncing", 1).id(2, 6844330745176272919L).flags(4);
        entityBuilderSyncInfo.property("latestSuccessfulSync", 10).id(3, 9113090868056263230L);
        entityBuilderSyncInfo.property("measurementsInDb", 6).id(4, 5748462937914787703L).flags(4);
        entityBuilderSyncInfo.property("todaysMeasurementsInDb", 6).id(5, 7331847118342327625L).flags(4);
        entityBuilderSyncInfo.property("pendingMeasurements", 6).id(6, 5487637780345007984L).flags(4);
        entityBuilderSyncInfo.property("initialDate", 10).id(7, 6527086568167990934L);
        entityBuilderSyncInfo.entityDone();

        // Task
        ModelBuilder.EntityBuilder entityBuilderTask = modelBuilder.entity("Task");
        // Listing order differs from id order. The creator-name fields and the four flags hold ids
        // 15 to 20 and 22 but come before description (4). Id 21 belongs to no property, and
        // lastPropertyId names ignored (22).
        entityBuilderTask.id(14, 8689110117126232086L).lastPropertyId(22, 5953072477970247732L);
        entityBuilderTask.flags(1);
        entityBuilderTask.property("id", 6).id(1, 5772676776830622819L).flags(1);
        entityBuilderTask.property("taskId", 9).id(2, 5929291902122013199L);
        entityBuilderTask.property("creatorId", 9).id(3, 1261340249330078560L);
        entityBuilderTask.property("creatorFirstName", 9).id(15, 6345590884416246050L);
        entityBuilderTask.property("creatorLastName", 9).id(16, 6282869010715974479L);
        entityBuilderTask.property("creatorNickName", 9).id(17, 5868998488390405936L);
        entityBuilderTask.property("creator", 1).id(18, 7774873366965673004L).flags(4);
        entityBuilderTask.property("invitee", 1).id(19, 5239298058056456489L).flags(4);
        entityBuilderTask.property("subscriber", 1).id(20, 3117480183925647257L).flags(4);
        entityBuilderTask.property("ignored", 1).id(22, 5953072477970247732L).flags(4);
        entityBuilderTask.property("description", 9).id(4, 6137736524110646825L);
        entityBuilderTask.property("prizes", 9).id(5, 249714869587432051L);
        entityBuilderTask.property("completion", 9).id(6, 2403176870346306186L);
        entityBuilderTask.property("winningMetric", 9).id(7, 4154697885937257889L);
        entityBuilderTask.property("startDateTime", 10).id(8, 3515132500857319238L);
        entityBuilderTask.property("endDateTime", 10).id(9, 4417021134233703416L);
        entityBuilderTask.property("subscribers", 9).id(10, 8520398917082907974L);
        entityBuilderTask.property("status", 9).id(11, 6708087657942831468L);
        entityBuilderTask.property("winners", 9).id(12, 9184343362668529908L);
        entityBuilderTask.property("audienceCircles", 9).id(13, 3530814623838504379L);
        entityBuilderTask.property("audienceUsers", 9).id(14, 4261117206290773370L);
        entityBuilderTask.entityDone();

        // TaskProgress
        ModelBuilder.EntityBuilder entityBuilderTaskProgress = modelBuilder.entity("TaskProgress");
        // TaskProgress holds entity id 27, the highest in the model, so lastEntityId at the top
        // repeats this exact id and uid.
        entityBuilderTaskProgress.id(27, 6244268163735115517L).lastPropertyId(7, 1080886779350575851L);
        entityBuilderTaskProgress.flags(1);
        entityBuilderTaskProgress.property("id", 6).id(1, 8546965788857473593L).flags(1);
        entityBuilderTaskProgress.property("taskId", 9).id(2, 6629934403069224785L);
        entityBuilderTaskProgress.property("userId", 9).id(3, 6707180125904077830L);
        entityBuilderTaskProgress.property("progress", 8).id(4, 277498650012471018L).flags(4);
        entityBuilderTaskProgress.property("reportDate", 10).id(5, 7287143613983274170L);
        entityBuilderTaskProgress.property("actionDate", 10).id(6, 6261610336609680777L);
        entityBuilderTaskProgress.property("status", 9).id(7, 1080886779350575851L);
        entityBuilderTaskProgress.entityDone();

        // TimePoint
        ModelBuilder.EntityBuilder entityBuilderTimePoint = modelBuilder.entity("TimePoint");
        // Ids 1 to 5 in listing order, with lastPropertyId on timestamp. Only timestamp uses type
        // code 10; the rest are code 9.
        entityBuilderTimePoint.id(13, 8128960440050229313L).lastPropertyId(5, 5435440557789662204L);
        entityBuilderTimePoint.flags(1);
        entityBuilderTimePoint.property("id", 6).id(1, 6929324609674784074L).flags(1);
        entityBuilderTimePoint.property("message", 9).id(2, 5795472538361896981L);
        entityBuilderTimePoint.property("type", 9).id(3, 5692661445943250168L);
        entityBuilderTimePoint.property("iconUrl", 9).id(4, 7541627308503584521L);
        entityBuilderTimePoint.property("timestamp", 10).id(5, 5435440557789662204L);
        entityBuilderTimePoint.entityDone();

        // UiEvent
        ModelBuilder.EntityBuilder entityBuilderUiEvent = modelBuilder.entity("UiEvent");
        // date uses type code 10 like the timestamp fields elsewhere, and sent uses code 1 with
        // flags 4 like the other yes/no fields.
        entityBuilderUiEvent.id(20, 741984519673621167L).lastPropertyId(4, 4622301521082342556L);
        entityBuilderUiEvent.flags(1);
        entityBuilderUiEvent.property("id", 6).id(1, 6163831682777986410L).flags(1);
        entityBuilderUiEvent.property("date", 10).id(2, 8723421655556444844L);
        entityBuilderUiEvent.property("event", 9).id(3, 1749910932389450618L);
        entityBuilderUiEvent.property("sent", 1).id(4, 4622301521082342556L).flags(4);
        entityBuilderUiEvent.entityDone();

        // User
        ModelBuilder.EntityBuilder entityBuilderUser = modelBuilder.entity("User");
        // User holds entity id 1, and ids 2, 3 and 4 belong to no property. Its birthday and
        // lastDataUpdate use type code 9, the String code, while PublicUser's birthday uses 10
        // with a java.util.Date. A value moved between the two birthdays therefore has to be
        // converted.
        entityBuilderUser.id(1, 7518746641716749376L).lastPropertyId(19, 2449574219727673824L);
        entityBuilderUser.flags(1);
        entityBuilderUser.property("id", 6).id(1, 4832455461936464767L).flags(1);
        entityBuilderUser.property("password", 9).id(18, 1580804175143687591L);
        entityBuilderUser.property("userId", 9).id(7, 2649440471823926744L);
        entityBuilderUser.property("email", 9).id(5, 8028019769420163524L);
        entityBuilderUser.property("birthday", 9).id(8, 4946336242250767092L);
        entityBuilderUser.property("gender", 9).id(6, 7745054649549298529L);
        entityBuilderUser.property("firstName", 9).id(9, 1635745460402449682L);
        entityBuilderUser.property("lastName", 9).id(10, 3022371156560616718L);
        entityBuilderUser.property("nickname", 9).id(11, 8429738741243986748L);
        entityBuilderUser.property("pictureUrl", 9).id(12, 3180483150843805256L);
        entityBuilderUser.property("weightInGrams", 5).id(13, 8876360214572160764L).flags(4);
        entityBuilderUser.property("heightInCm", 5).id(14, 4726427700583309346L).flags(4);
        entityBuilderUser.property("strideLengthInCm", 5).id(15, 3203704092664901180L).flags(4);
        entityBuilderUser.property("lastDataUpdate", 9).id(16, 7492522192662906757L);
        entityBuilderUser.property("coins", 8).id(17, 7765349391189113968L).flags(4);
        entityBuilderUser.property("preferredPhysicalActivityTrackingApplicationId", 9).id(19, 2449574219727673824L);
        entityBuilderUser.entityDone();

        // VitalSign
        ModelBuilder.EntityBuilder entityBuilderVitalSign = modelBuilder.entity("VitalSign");
        // heartRate, weightInGrams and transmitted use the same type codes as Measurement's
        // same-named fields (5, 5 and 1), but here they hold ids 3 to 5.
        entityBuilderVitalSign.id(24, 4387312532428909564L).lastPropertyId(5, 8811795375024470920L);
        entityBuilderVitalSign.flags(1);
        entityBuilderVitalSign.property("id", 6).id(1, 4374520601969567269L).flags(1);
        entityBuilderVitalSign.property("timestamp", 10).id(2, 5192026016444105163L);
        entityBuilderVitalSign.property("heartRate", 5).id(3, 7432670556780455559L).flags(4);
        entityBuilderVitalSign.property("weightInGrams", 5).id(4, 2470381066187945767L).flags(4);
        entityBuilderVitalSign.property("transmitted", 1).id(5, 8811795375024470920L).flags(4);
        entityBuilderVitalSign.entityDone();

        // build() serializes every section declared above into the byte array that builder() hands
        // to the BoxStoreBuilder constructor. Each section has already been closed by entityDone()
        // at this point.
        return modelBuilder.build();
    }
}
