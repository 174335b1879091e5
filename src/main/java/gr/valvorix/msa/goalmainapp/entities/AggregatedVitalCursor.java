/*
 * Persists AggregatedVital objects in ObjectBox using two chained native collect calls. The first,
 * flagged FIRST, carries the two strings, the timestamp and min. The second, flagged COMPLETE with
 * the entity id, carries mean and max and returns the id the store used.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class AggregatedVitalCursor extends Cursor<AggregatedVital> {
	private final static AggregatedVital_.AggregatedVitalIdGetter ID_GETTER = AggregatedVital_.__ID_GETTER;

	private final static int __ID_aggregationType = AggregatedVital_.aggregationType.id;
	private final static int __ID_vitalType = AggregatedVital_.vitalType.id;
	private final static int __ID_timestamp = AggregatedVital_.timestamp.id;
	private final static int __ID_min = AggregatedVital_.min.id;
	private final static int __ID_mean = AggregatedVital_.mean.id;
	private final static int __ID_max = AggregatedVital_.max.id;

	public AggregatedVitalCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, AggregatedVital_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(AggregatedVital entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(AggregatedVital entity) {
		String aggregationType = entity.getAggregationType();
		// Each nullable field gets property id 0 when null, marking its slot unused, so a null
		// string or date is left out of the record rather than written. The timestamp's getTime is
		// called only when its id is non-zero.
		int __id1 = aggregationType != null ? __ID_aggregationType : 0;
		String vitalType = entity.getVitalType();
		int __id2 = vitalType != null ? __ID_vitalType : 0;
		Date timestamp = entity.getTimestamp();
		int __id3 = timestamp != null ? __ID_timestamp : 0;

		collect313311(cursor, 0, PUT_FLAG_FIRST,
				__id1, aggregationType, __id2, vitalType, 0, null, 0, null,
				__id3, __id3 != 0 ? timestamp.getTime() : 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, __ID_min, entity.getMin());
		long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_mean, entity.getMean(),
				__ID_max, entity.getMax(), 0, 0);
		// Writing back the assigned id makes the next put of this object update the same record.
		entity.setId(__assignedId);
		return __assignedId;
	}

	@Internal
	static final class Factory implements CursorFactory<AggregatedVital> {
		@Override
		public Cursor<AggregatedVital> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new AggregatedVitalCursor(tx, cursor, boxStore);
		}
	}
}
