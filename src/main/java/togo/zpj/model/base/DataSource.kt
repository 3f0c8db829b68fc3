/*
 * Common base for data sources, whose preload does nothing unless overridden.
 */
package togo.zpj.model.base

interface DataSource {
    fun preload() {}
}
