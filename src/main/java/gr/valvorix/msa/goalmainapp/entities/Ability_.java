package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Ability". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Ability_ implements EntityInfo<Ability> {

	/** The entity class. */
	public static final Class<Ability> __ENTITY_CLASS = Ability.class;
	
	/** The entity DB name "Ability".*/
	public static final String __DB_NAME = "Ability";
	
	/** The entity ID. */
	public static final int __ENTITY_ID = 22;
	
	/** The entity simple class name "Ability". */
	public static final String __ENTITY_NAME = "Ability";

	/** The cursor factory. */
	public static final CursorFactory<Ability> __CURSOR_FACTORY = new AbilityCursor.Factory();
	
	/** Internal utility for ID access in cursor. For internal use only. */
	@Internal
	static final AbilityIdGetter __ID_GETTER = new AbilityIdGetter();

	/**
	 * Reads the id through the entity getter. AbilityCursor.getId relies on it, and the store
	 * treats id 0 as a new object.
	 */
	@Internal
	static final class AbilityIdGetter implements IdGetter<Ability> {
		@Override
		public long getId(Ability object) {
			return object.getId();
		}
	}

	/** The instance to access static properties. */
	public final static Ability_ __INSTANCE = new Ability_();

	/** The "id" property. */
	public final static Property<Ability> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
	
	/** The "movement" property. */
	public final static Property<Ability> movement = new Property<>(__INSTANCE, 1, 2, int.class, "movement");
	
	/** The "endurance" property. */
	public final static Property<Ability> endurance = new Property<>(__INSTANCE, 2, 3, int.class, "endurance");
	
	/** The "magic" property. */
	public final static Property<Ability> magic = new Property<>(__INSTANCE, 3, 4, int.class, "magic");

	/** All properties. */
	public final static Property<Ability>[] __ALL_PROPERTIES = new Property[]{id, movement, endurance, magic};
	
	/** The ID property. */
	public final static Property<Ability> __ID_PROPERTY = id;


	@Override
	public Class<Ability> getEntityClass() {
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
	 * Array order follows the ordinal argument, 0 to 3. The third argument is the property id the
	 * cursor writes under. So movement, endurance and magic use ids 2, 3 and 4, and these must not
	 * change while stored data uses them.
	 */
	@Override
	public Property<Ability>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}
	
	@Override
	public Property<Ability> getIdProperty() {
		return __ID_PROPERTY;
	}
	
	@Override
	public IdGetter<Ability> getIdGetter() {
		return __ID_GETTER;
	}
	
	@Override
	public CursorFactory<Ability> getCursorFactory() {
		return __CURSOR_FACTORY;
	}

	/**
	 * Returns 22, the number the store knows Ability by. It must differ from the other entities
	 * here, such as AggregatedMeasurement at 21.
	 */
	@Override
	public int getEntityId() {
		return __ENTITY_ID;
	}
}
