/*
 * Stores the user's three ability levels (movement, endurance and magic) as an ObjectBox entity,
 * which is read back through getters.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The user's ability levels.
 */
@Entity
public class Ability {

    /**
     * An id of 0 marks an object not yet put, and the box assigns one on put.
     */
    @Id
    private long id;
    /**
     * The levels start at 0, and this class gives them getters but no setters.
     */
    private int movement;
    private int endurance;
    private int magic;

    public Ability() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMovement() {
        return movement;
    }

    public int getEndurance() {
        return endurance;
    }

    public int getMagic() {
        return magic;
    }
}
