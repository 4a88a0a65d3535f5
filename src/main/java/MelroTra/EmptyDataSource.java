/*
 * Declares a data source that adds nothing to BaseDataSource.
 */
package MelroTra;

class EmptyDataSource extends BaseDataSource {

    
}
