/*
 * Writes Ability objects into an ObjectBox store. The Factory wraps a native cursor handle in this
 * class, and put packs the three int properties into one native collect call, tagged with property
 * ids read once from Ability_.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AbilityCursor extends Cursor<Ability> {
	private final static Ability_.AbilityIdGetter ID_GETTER = Ability_.__ID_GETTER;

	private final static int __ID_movement = Ability_.movement.id;
	private final static int __ID_endurance = Ability_.endurance.id;
	private final static int __ID_magic = Ability_.magic.id;

	public AbilityCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, Ability_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(Ability entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(Ability entity) {
		// FIRST and COMPLETE together mean this single call both starts and finishes the record;
		// the trailing 0, 0 pair is an unused slot.
		long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
				__ID_movement, entity.getMovement(), __ID_endurance, entity.getEndurance(), __ID_magic, entity.getMagic(),
				0, 0);
		// Writing back the id the store returned lets a later put of the same object update that
		// record instead of adding another.
		entity.setId(__assignedId);
		return __assignedId;
	}

	@Internal
	static final class Factory implements CursorFactory<Ability> {
		@Override
		public Cursor<Ability> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new AbilityCursor(tx, cursor, boxStore);
		}
	}
}
