/*
 * Chooses how metadata is read for a connection: UseConnectionScopedMetadataCache wins first, then
 * the cachemetadata property selects a schema cache built with the SchemaCachePrefix value,
 * otherwise metadata is read live.
 */
package MelroTra;

class MetadataCacheFactory {
	public AbstractMetadataReader createMetadata(RemotingDataSource connection) throws Exception {
		AbstractMetadataReader result;

		if (connection.getBoolean(ConnectionProperty.UseConnectionScopedMetadataCache,false)) {
			result = new CachedMetadataReader(new ConnectionMetadataCache(connection),connection);
		}else{
			if (CommonUtil.toBoolean(connection.getProperty("cachemetadata"),false)) {
				String prefix=connection.getProperty("SchemaCachePrefix");
				result = new CachedMetadataReader(new SchemaMetadataCache(connection,prefix),connection);
			}else{
				result = new LiveMetadataReader(connection);
			}
		}

		return result;
	}
}
