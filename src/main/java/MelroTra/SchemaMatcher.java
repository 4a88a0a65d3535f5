/*
 * Reports whether two table references are related: true if either is null, or if either one's
 * table name equals the other's alias, ignoring case.
 */
package MelroTra;

final class SchemaMatcher
{
    public boolean overlaps(MetadataOptions opts1, MetadataOptions opts2)
    {
        if ((opts1 == null) || (opts2 == null)) {
            return true;
        }
        boolean match1 = StringUtils.equalsIgnoreCase(opts1.getTableName(), opts2.getAlias());
        boolean match2 = StringUtils.equalsIgnoreCase(opts2.getTableName(), opts1.getAlias());
        return (match1) || (match2);
    }
}
