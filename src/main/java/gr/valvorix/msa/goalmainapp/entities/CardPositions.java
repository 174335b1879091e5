package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The saved place and state of one card of a screen, for one user. userId holds the user's email
 * and cardId the card's view id; row is the card's index in its parent.
 */
@Entity
public class CardPositions {

    @Id
    private long id;
    private int row;
    private int column;
    private String userId;
    private int cardId;
    private boolean expandable;
    private boolean expanded;
    private boolean visible;
    private boolean active;

    public CardPositions() {
    }

    /**
     * A new card starts shown and collapsed, as the screens first draw it; the caller sets its
     * row.
     */
    public CardPositions(String userId, int cardId) {
        this.userId = userId;
        this.cardId = cardId;
        this.expandable = true;
        this.expanded = false;
        this.visible = true;
        this.active = true;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public String getUserId() {
        return userId;
    }

    public int getCardId() {
        return cardId;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "CardPositions{" +
                "id=" + id +
                ", row=" + row +
                ", column=" + column +
                ", userId='" + userId + '\'' +
                ", cardId=" + cardId +
                ", expandable=" + expandable +
                ", expanded=" + expanded +
                ", visible=" + visible +
                ", active=" + active +
                '}';
    }
}
