/*
 * Holds the abilities that AdminApiInterface.getAbilities decodes through Gson: for movement,
 * endurance and magic, an int level and a long toNext value. No field has @SerializedName, so JSON
 * keys must match the field names exactly. A key that is absent leaves its field at 0.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

public class AbilitiesResponse {

    private int movement;

    private long toNextMovement;

    private int endurance;

    private long toNextEndurance;

    private int magic;

    private long toNextMagic;

    public int getMovement() {
        return movement;
    }

    public void setMovement(int movement) {
        this.movement = movement;
    }

    public long getToNextMovement() {
        return toNextMovement;
    }

    public void setToNextMovement(long toNextMovement) {
        this.toNextMovement = toNextMovement;
    }

    public int getEndurance() {
        return endurance;
    }

    public void setEndurance(int endurance) {
        this.endurance = endurance;
    }

    public long getToNextEndurance() {
        return toNextEndurance;
    }

    public void setToNextEndurance(long toNextEndurance) {
        this.toNextEndurance = toNextEndurance;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public long getToNextMagic() {
        return toNextMagic;
    }

    public void setToNextMagic(long toNextMagic) {
        this.toNextMagic = toNextMagic;
    }

    /**
     * Lists all six fields in declaration order with bare numbers, for example
     * AbilitiesResponse{movement=2, toNextMovement=150, endurance=0, ...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AbilitiesResponse{");
        sb.append("movement=").append(movement);
        sb.append(", toNextMovement=").append(toNextMovement);
        sb.append(", endurance=").append(endurance);
        sb.append(", toNextEndurance=").append(toNextEndurance);
        sb.append(", magic=").append(magic);
        sb.append(", toNextMagic=").append(toNextMagic);
        sb.append('}');
        return sb.toString();
    }
}
