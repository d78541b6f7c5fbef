/*
 * Holds an id with a name, a code and a description as public fields with plain accessors; nothing
 * is derived or checked.
 */
package app.cloud.model;

public class StatisticsInfoEntity {
    public Long id;
    public String code;
    public String description;
    public String name;

    /**
     * Takes name before code although code is declared first, so positional callers must follow
     * this parameter list.
     */
    public StatisticsInfoEntity(Long id, String name, String code, String description) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.description = description;
    }

    public String getName() {
        return this.name;
    }

    public Long getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCode() {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public StatisticsInfoEntity() {
        
    }

}
