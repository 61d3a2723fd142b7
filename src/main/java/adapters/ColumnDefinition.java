/*
 * Holds the settings of one column: a name fixed at construction, plus an alias, default value,
 * format and array of ORMLite data types that callers fill in later through setters that return
 * the same instance for chaining.
 */
package adapters;

import com.j256.ormlite.field.DataType;

/**
 * Definição de uma coluna: nome, alias, valor padrão, formato e tipos de dados,
 * com setters encadeáveis.
 */
public class ColumnDefinition {
    private String name;
    private String alias;
    private String defaultValue;
    private String format;
    private DataType[] dataTypes;

    /**
     * Only the name is set here; alias, default value, format and data types stay null until their
     * setters are called.
     */
    public ColumnDefinition(String name) {
        this.name = name;
    }

    public DataType[] getDataTypes() {
        return dataTypes;
    }

    public String getFormat() {
        return format;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getDataTypes.
     */
    public ColumnDefinition setDataTypes(DataType[] dataTypes) {
        this.dataTypes = dataTypes;
        return this;
    }

    public ColumnDefinition setFormat(String format) {
        this.format = format;
        return this;
    }

    public ColumnDefinition setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ColumnDefinition setAlias(String alias) {
        this.alias = alias;
        return this;
    }
}
