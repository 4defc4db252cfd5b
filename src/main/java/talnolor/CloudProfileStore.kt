package talnolor

/**
 * The store used when cloud profiles are enabled. No profile sync server is available to this
 * build, so the profiles are kept in the local preferences like LocalProfileStore does.
 */
class CloudProfileStore : LocalProfileStore(ProfileSerializer())
