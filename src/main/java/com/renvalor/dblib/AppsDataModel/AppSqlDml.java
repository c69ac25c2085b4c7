package com.renvalor.dblib.AppsDataModel;

/**
 * Stateless singleton that builds SQLite DDL text; it keeps no per-table state, so one shared
 * instance serves every caller.
 */
public class AppSqlDml {
    private static AppSqlDml privateInstance = new AppSqlDml();

    public static AppSqlDml get() {
        return privateInstance;
    }

    private AppSqlDml(){
    }

    /**
     * Aggiunge il nome della tabella specificata al buffer passato come argomento
     *
     * @param t la tabella cui interessa il nome
     * @param sb il buffer di caratteri cui aggiungere il nome
     * @return il buffer con aggiunto il nome
     */
    protected StringBuilder addTableName(AppTable t, StringBuilder sb){
        return addTableName(t,sb,false);
    }

    /**
     * Aggiunge il nome della tabella specificata al buffer passato come argomento
     *
     * @param t la tabella cui interessa il nome
     * @param sb il buffer di caratteri cui aggiungere il nome
     * @param temporary temporary o no
     * @return il buffer con aggiunto il nome
     */
    protected StringBuilder addTableName(AppTable t, StringBuilder sb, boolean temporary){
        if(temporary)
            sb.append(" TEMP ");
        sb.append(t.name);
        return sb;
    }

    /**
     * Aggiunge la definizione della colonna specificata al buffer passato come argomento
     *
     * @param atc la colonna da usare
     * @param sb il buffer di caratteri cui aggiungere la definizione della colonna
     * @return il buffer con aggiunta la definizione della colonna
     */
    protected StringBuilder addColumn(AppTableColumn atc, StringBuilder sb){
        // Only the SQLite storage class is written after the name, with no length, NOT NULL or
        // default clause.
        sb.append(atc.columnName).append(" ");   // nome e spazio
        switch(typeToSqlite(atc.columnType)){
            case STORAGE_INTEGER:
                sb.append("INTEGER");
                break;
            case STORAGE_REAL:
                sb.append("REAL");
                break;
            case STORAGE_TEXT:
                sb.append("TEXT");
                break;
            case STORAGE_BLOB:
                sb.append("BLOB");
                break;
            case STORAGE_NUMERIC:
                sb.append("NUMERIC");
                break;
            // typeToSqlite returns only the five codes above, so this branch is reached only if a
            // new code is added there without a case here.
            default:
                sb.append("TEXT");
                break;
        }
        return sb;
    }

    protected StringBuilder addPrimaryKey(AppTable t,StringBuilder sb){
        AppPrimaryKey pk = t.primaryKey;
        if(pk != null) {
            sb.append("PRIMARY KEY (");
            // The separator goes after every name but the last, so columns a and b give "PRIMARY
            // KEY (a, b)". An empty list gives "PRIMARY KEY ()".
            int max = pk.columnNames.size(); int i = 0;
            for(String cname : pk.columnNames){
                sb.append(cname);
                if(++i < max) sb.append(", ");
            }
            sb.append(")");
        }
        return sb;
    }

    private static final int STORAGE_INTEGER = 1;
    private static final int STORAGE_TEXT = 2;
    private static final int STORAGE_BLOB = 3;
    private static final int STORAGE_REAL = 4;
    private static final int STORAGE_NUMERIC = 5;

    /**
     * Associa l'intero passato come argomento alla classe di memorizzazione SqLite del tipo colonna
     *
     * @param type l'intero rappresentativo del tipo colonna
     * @return il codice della classe di memorizzazione SqLite. Non si considerano vincoli
     *  di dimensione del dato.
     */
    protected int typeToSqlite(int type) {
        // Codes not listed here, including negative or unknown ones, fall to TEXT.
        switch(type){
            case 2: case 3: case 4: case 9: case 10: case 11: case 12: case 20:
                return STORAGE_INTEGER;
            case 5: case 6:
                return STORAGE_REAL;
            case 15: case 19:
                return STORAGE_BLOB;
            case 1: case 7: case 8:
                return STORAGE_NUMERIC;
            default:
                return STORAGE_TEXT;
        }
    }

    /**
     * Restituisce il codice sql DDL per la tabella specificata
     *
     * @param t la tabella di cui vedere la struttura (DDL)
     * @return il codice sql DDL
     */
    public String createTable(AppTable t){
        return createTable(t,false);
    }
    /**
     * Restituisce il codice sql DDL per la tabella specificata
     *
     * @param t la tabella di cui vedere la struttura (DDL)
     * @param temporary se la tabella deve essere temporanea o no
     * @return il codice sql DDL
     */
    public String createTable(AppTable t, boolean temporary){
        StringBuilder sb = addTableName(t, new StringBuilder().append(temporary ? "CREATE TEMP TABLE " : "CREATE TABLE "),false);
        sb.append("(");
        int max = t.columns.size();
        int i = 0;
        for(AppTableColumn atc : t.columns){
            sb = addColumn(atc,sb);
            // After the last column a space is written instead of a comma, because the primary key
            // clause brings its own leading comma. Two columns and a key give "CREATE TABLE t(a
            // INTEGER, b TEXT ,PRIMARY KEY (a)); ".
            if(++i < max){
                sb.append(", ");
            } else {
                // this is the last column
                sb.append(" ");
            }
        }
        if(t.primaryKey != null)
            sb = addPrimaryKey(t, sb.append(","));
        // SQLite rejects a WITHOUT ROWID table that has no PRIMARY KEY, so withoutRowId needs
        // primaryKey to be set.
        if(t.withoutRowId)
            sb.append(") WITHOUT ROWID; ");
        else
            sb.append("); ");
        // Index statements follow the table statement in the same string, each ending with ';', so
        // the result holds several statements.
        for(AppIndex ai: t.indexes){
            sb = addIndex(t,ai, sb);
        }
        return sb.toString();
    }

    protected StringBuilder addIndex(AppTable t, AppIndex ai, StringBuilder sb){
        if(ai.unique) sb.append("CREATE UNIQUE INDEX ");
        else sb.append("CREATE INDEX ");
        sb.append(ai.name).append(" ON ").append(t.name).append(" ( ");
        // The flag puts a comma before every segment but the first, e.g. "CREATE UNIQUE INDEX i ON
        // t ( a,b DESC);".
        boolean comma = false;
        for(AppIndexSegment s: ai.segments){
            if(comma) sb.append(",");
            else comma =true;
            sb.append(s.columnName);
            if(s.descending) sb.append(" DESC");
        }
        sb.append(");");
        return sb;
    }

}
