/*
 * Holds an id, a group and value pair, a name and an integer level as public fields with matching
 * accessors. No value is checked or derived, so getters return exactly what was last stored.
 */
package app.cloud.model;

public class HiFiPhotoCheckEntity {
    public Long id;
    public String group;
    public String value;
    public String name;
    public int level;

    /**
     * Takes arguments in field order, with no range check on level. The no-arg constructor leaves
     * id null and level 0.
     */
    public HiFiPhotoCheckEntity(Long id, String group, String value, String name, int level) {
        this.id = id;
        this.group = group;
        this.value = value;
        this.name = name;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getValue() {
        return value;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public HiFiPhotoCheckEntity() {
    }
}
