package MelroTra;

import java.util.ArrayList;

/** The attributes of a listed table or column: names and values in turn, as ColumnInfo2 and TableInfo keep them. */
public class ColumnOptions extends ArrayList<String> {
}
