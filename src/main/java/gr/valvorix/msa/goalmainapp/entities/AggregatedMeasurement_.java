package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "AggregatedMeasurement". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AggregatedMeasurement_ implements EntityInfo<AggregatedMeasurement> {

	/** The entity class. */
	public static final Class<AggregatedMeasurement> __ENTITY_CLASS = AggregatedMeasurement.class;
	
	/** The entity DB name "AggregatedMeasurement".*/
	public static final String __DB_NAME = "AggregatedMeasurement";
	
	/** The entity ID. */
	public static final int __ENTITY_ID = 21;
	
	/** The entity simple class name "AggregatedMeasurement". */
	public static final String __ENTITY_NAME = "AggregatedMeasurement";

	/** The cursor factory. */
	public static final CursorFactory<AggregatedMeasurement> __CURSOR_FACTORY = new AggregatedMeasurementCursor.Factory();
	
	/** Internal utility for ID access in cursor. For internal use only. */
	@Internal
	static final AggregatedMeasurementIdGetter __ID_GETTER = new AggregatedMeasurementIdGetter();

	/**
	 * Reads the id through the entity getter. The cursor and the store use it to tell new objects
	 * (id 0) from stored ones.
	 */
	@Internal
	static final class AggregatedMeasurementIdGetter implements IdGetter<AggregatedMeasurement> {
		@Override
		public long getId(AggregatedMeasurement object) {
			return object.getId();
		}
	}

	/** The instance to access static properties. */
	public final static AggregatedMeasurement_ __INSTANCE = new AggregatedMeasurement_();

	/** The "id" property. */
	public final static Property<AggregatedMeasurement> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
	
	/** The "aggregationType" property. */
	public final static Property<AggregatedMeasurement> aggregationType = new Property<>(__INSTANCE, 1, 2, int.class, "aggregationType");
	
	/** The "timestamp" property. */
	public final static Property<AggregatedMeasurement> timestamp = new Property<>(__INSTANCE, 2, 3, Date.class, "timestamp");
	
	/** The "steps" property. */
	public final static Property<AggregatedMeasurement> steps = new Property<>(__INSTANCE, 3, 4, int.class, "steps");
	
	/** The "stepRate" property. */
	public final static Property<AggregatedMeasurement> stepRate = new Property<>(__INSTANCE, 4, 5, double.class, "stepRate");
	
	/** The "altitudeClimbed" property. */
	public final static Property<AggregatedMeasurement> altitudeClimbed = new Property<>(__INSTANCE, 5, 6, double.class, "altitudeClimbed");
	
	/** The "metMinutes" property. */
	public final static Property<AggregatedMeasurement> metMinutes = new Property<>(__INSTANCE, 6, 7, double.class, "metMinutes");
	
	/** The "meanAcceleration" property. */
	public final static Property<AggregatedMeasurement> meanAcceleration = new Property<>(__INSTANCE, 7, 8, double.class, "meanAcceleration");
	
	/** The "lightTime" property. */
	public final static Property<AggregatedMeasurement> lightTime = new Property<>(__INSTANCE, 8, 10, double.class, "lightTime");
	
	/** The "moderateTime" property. */
	public final static Property<AggregatedMeasurement> moderateTime = new Property<>(__INSTANCE, 9, 11, double.class, "moderateTime");
	
	/** The "heavyTime" property. */
	public final static Property<AggregatedMeasurement> heavyTime = new Property<>(__INSTANCE, 10, 12, double.class, "heavyTime");
	
	/** The "veryHeavyTime" property. */
	public final static Property<AggregatedMeasurement> veryHeavyTime = new Property<>(__INSTANCE, 11, 13, double.class, "veryHeavyTime");
	
	/** The "extremeTime" property. */
	public final static Property<AggregatedMeasurement> extremeTime = new Property<>(__INSTANCE, 12, 14, double.class, "extremeTime");

	/** All properties. */
	public final static Property<AggregatedMeasurement>[] __ALL_PROPERTIES = new Property[]{id, aggregationType, timestamp, steps, stepRate, altitudeClimbed, metMinutes, meanAcceleration, lightTime, moderateTime, heavyTime, veryHeavyTime, extremeTime};
	
	/** The ID property. */
	public final static Property<AggregatedMeasurement> __ID_PROPERTY = id;


	@Override
	public Class<AggregatedMeasurement> getEntityClass() {
		return __ENTITY_CLASS;
	}

	@Override
	public String getEntityName() {
		return __ENTITY_NAME;
	}
	
	@Override
	public String getDbName() {
		return __DB_NAME;
	}

	/**
	 * Holds all 13 properties in ordinal order, 0 to 12. Property ids (the third constructor
	 * argument) run 1 to 8 and then 10 to 14. From lightTime on, the id is the ordinal plus 2
	 * rather than plus 1. The cursor writes by id, so neither numbering may be shifted to close
	 * that gap.
	 */
	@Override
	public Property<AggregatedMeasurement>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}
	
	/**
	 * id is the only property built with the id flag set to true.
	 */
	@Override
	public Property<AggregatedMeasurement> getIdProperty() {
		return __ID_PROPERTY;
	}
	
	@Override
	public IdGetter<AggregatedMeasurement> getIdGetter() {
		return __ID_GETTER;
	}
	
	@Override
	public CursorFactory<AggregatedMeasurement> getCursorFactory() {
		return __CURSOR_FACTORY;
	}

	/**
	 * Returns 21, the number the store knows this entity by. Ability uses 22, and these numbers
	 * must not collide.
	 */
	@Override
	public int getEntityId() {
		return __ENTITY_ID;
	}
}
