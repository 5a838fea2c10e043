package workstore

import workdata.WorkDataDao

/** The store of work data, read and written through [dao]. */
class WorkDataStore(@JvmField val dao: WorkDataDao)
