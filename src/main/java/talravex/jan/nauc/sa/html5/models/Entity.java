package talravex.jan.nauc.sa.html5.models;

/**
 * Base of the stored models: the row id of its table. An id of 0 marks an entity that has never
 * been stored (BaseEntityDao.save inserts it then).
 */
public class Entity {

    // transient: Gson leaves the local row id out, since the server's JSON uses "id" for its own id
    private transient int id;

    public int getId() {
        return id;
    }

    public boolean isNew() {
        return id == 0;
    }

    public void setId(int id) {
        this.id = id;
    }
}
