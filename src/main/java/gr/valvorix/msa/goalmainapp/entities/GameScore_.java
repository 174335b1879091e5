/*
 * Describes the GameScore entity to ObjectBox: database name, entity id 12, five properties,
 * primary key, id reader, cursor factory and a to-one relation to GoalApplication. The static
 * block builds __INSTANCE first, then the properties, then the RelationInfo that binds
 * goalApplicationId to GameScore's ToOne. GameScore's constructor and GameScoreCursor both use
 * these static fields, so this class has to be initialized before either runs, which the first
 * access to it ensures.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class GameScore_ implements EntityInfo<GameScore> {
    public static final Property<GameScore>[] __ALL_PROPERTIES;
    public static final Class<GameScore> __ENTITY_CLASS;
    public static final CursorFactory<GameScore> __CURSOR_FACTORY;
    public static final String __DB_NAME = "GameScore";
    public static final int __ENTITY_ID = 12;

    public static final Property<GameScore> id;
    public static final Property<GameScore> score;
    public static final Property<GameScore> gameScore;
    public static final Property<GameScore> timestamp;
    public static final Property<GameScore> goalApplicationId;
    public static final RelationInfo<GameScore, GoalApplication> goalApplication;
    public static final String __ENTITY_NAME = "GameScore";
    @Internal
    static final GameScoreIdGetter __ID_GETTER;
    public static final Property<GameScore> __ID_PROPERTY;
    public static final GameScore_ __INSTANCE;

    static {
        __ENTITY_CLASS = GameScore.class;
        __CURSOR_FACTORY = new GameScoreCursor.Factory();
        __ID_GETTER = new GameScoreIdGetter();
        // Must come before the Property lines, since each one takes __INSTANCE as its owner.
        __INSTANCE = new GameScore_();
        // Arguments are ordinal, model id, Java type and name; true with "id" marks the primary
        // key and gives its database name.
        id = new Property<GameScore>(GameScore_.__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        // Ordinal 1 but model id 4: GameScoreCursor sends the model id, so the ordinals are not
        // store positions.
        score = new Property<GameScore>(GameScore_.__INSTANCE, 1, 4, Integer.TYPE, "score");
        gameScore = new Property<GameScore>(GameScore_.__INSTANCE, 2, 6, String.class, "gameScore");
        timestamp = new Property<GameScore>(GameScore_.__INSTANCE, 3, 5, Date.class, "timestamp");
        // GameScore holds no field of this name; GameScoreCursor fills the value from
        // getGoalApplication().getTargetId(), and it is the link column used by the relation
        // below.
        goalApplicationId = new Property<GameScore>(GameScore_.__INSTANCE, 4, 7, Long.TYPE, "goalApplicationId", true);
        // Order follows the ordinals 0 to 4; the relation is not a property and is not listed.
        __ALL_PROPERTIES = new Property[] { GameScore_.id, GameScore_.score, GameScore_.gameScore, GameScore_.timestamp, GameScore_.goalApplicationId };
        __ID_PROPERTY = GameScore_.id;
        // Built last because it needs goalApplicationId; it names GoalApplication_ as target and
        // gives ObjectBox a getter that returns each GameScore's ToOne.
        goalApplication = new RelationInfo<GameScore, GoalApplication>(GameScore_.__INSTANCE, GoalApplication_.__INSTANCE, GameScore_.goalApplicationId, new ToOneGetter<GameScore>() {
            @Override
            public ToOne<GoalApplication> getToOne(final GameScore entity) {
                return entity.getGoalApplication();
            }
        });
    }

    @Override
    public Property<GameScore> getIdProperty() {
        return GameScore_.__ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<GameScore> getEntityClass() {
        // Returns the class literal, the same value as __ENTITY_CLASS.
        return GameScore.class;
    }

    @Override
    public IdGetter<GameScore> getIdGetter() {
        return GameScore_.__ID_GETTER;
    }

    @Override
    public CursorFactory<GameScore> getCursorFactory() {
        return GameScore_.__CURSOR_FACTORY;
    }

    @Override
    public Property<GameScore>[] getAllProperties() {
        return GameScore_.__ALL_PROPERTIES;
    }

    /**
     * Reads the primary key through GameScore.getId; GameScoreCursor.getId delegates here.
     */
    @Internal
    static final class GameScoreIdGetter implements IdGetter<GameScore>
    {
        @Override
        public long getId(final GameScore object) {
            return object.getId();
        }
    }
}
