/*
 * Persists AggregatedMeasurement objects in ObjectBox. put spreads the entity's fields over three
 * chained native collect calls. Each call has room for only three double values and the entity has
 * nine, so the first call is flagged FIRST and the last is flagged COMPLETE with the entity id.
 * Property ids are read once from AggregatedMeasurement_, so the cursor follows that schema.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class AggregatedMeasurementCursor extends Cursor<AggregatedMeasurement> {
	private final static AggregatedMeasurement_.AggregatedMeasurementIdGetter ID_GETTER = AggregatedMeasurement_.__ID_GETTER;

	private final static int __ID_aggregationType = AggregatedMeasurement_.aggregationType.id;
	private final static int __ID_timestamp = AggregatedMeasurement_.timestamp.id;
	private final static int __ID_steps = AggregatedMeasurement_.steps.id;
	private final static int __ID_stepRate = AggregatedMeasurement_.stepRate.id;
	private final static int __ID_altitudeClimbed = AggregatedMeasurement_.altitudeClimbed.id;
	private final static int __ID_metMinutes = AggregatedMeasurement_.metMinutes.id;
	private final static int __ID_meanAcceleration = AggregatedMeasurement_.meanAcceleration.id;
	private final static int __ID_lightTime = AggregatedMeasurement_.lightTime.id;
	private final static int __ID_moderateTime = AggregatedMeasurement_.moderateTime.id;
	private final static int __ID_heavyTime = AggregatedMeasurement_.heavyTime.id;
	private final static int __ID_veryHeavyTime = AggregatedMeasurement_.veryHeavyTime.id;
	private final static int __ID_extremeTime = AggregatedMeasurement_.extremeTime.id;

	public AggregatedMeasurementCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, AggregatedMeasurement_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(AggregatedMeasurement entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(AggregatedMeasurement entity) {
		Date timestamp = entity.getTimestamp();
		// A null timestamp turns into property id 0, which marks the slot unused. The ternary
		// below then skips getTime, so no NullPointerException occurs and the record simply has no
		// timestamp.
		int __id2 = timestamp != null ? __ID_timestamp : 0;

		// Carries timestamp, aggregationType, stepRate, altitudeClimbed and metMinutes. The key
		// argument is 0 here because the entity id is passed only with the completing call.
		collect002033(cursor, 0, PUT_FLAG_FIRST,
				__id2, __id2 != 0 ? timestamp.getTime() : 0, __ID_aggregationType, entity.getAggregationType(), 0, 0,
				0, 0, 0, 0, __ID_stepRate, entity.getStepRate(), __ID_altitudeClimbed, entity.getAltitudeClimbed(),
				__ID_metMinutes, entity.getMetMinutes());
		collect002033(cursor, 0, 0,
				__ID_steps, entity.getSteps(), 0, 0, 0, 0, 0, 0, 0, 0, __ID_meanAcceleration, entity.getMeanAcceleration(),
				__ID_lightTime, entity.getLightTime(), __ID_moderateTime, entity.getModerateTime());
		// Completes the record under entity.getId() and returns the id the store used, which is
		// then written back to the entity.
		long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_heavyTime, entity.getHeavyTime(),
				__ID_veryHeavyTime, entity.getVeryHeavyTime(), __ID_extremeTime, entity.getExtremeTime());
		entity.setId(__assignedId);
		return __assignedId;
	}

	@Internal
	static final class Factory implements CursorFactory<AggregatedMeasurement> {
		@Override
		public Cursor<AggregatedMeasurement> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new AggregatedMeasurementCursor(tx, cursor, boxStore);
		}
	}
}
