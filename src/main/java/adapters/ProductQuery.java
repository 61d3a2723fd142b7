package adapters;

import com.j256.ormlite.field.DataType;

/**
 * Definição de uma consulta: SQL, ordenação, condição e tipos das colunas, com setters
 * encadeáveis.
 */
public class ProductQuery extends ColumnDefinition {
    private String where;

    public ProductQuery(String sql) {
        super(sql);
    }

    public ProductQuery orderBy(String orderBy) {
        setDefaultValue(orderBy);
        return this;
    }

    /** The condition follows the SQL as " WHERE condition". */
    public ProductQuery where(String where) {
        this.where = where;
        return this;
    }

    @Override
    public String getName() {
        return where == null ? super.getName() : super.getName() + " WHERE " + where;
    }

    public ProductQuery withColumnTypes(DataType[] dataTypes) {
        setDataTypes(dataTypes);
        return this;
    }
}
