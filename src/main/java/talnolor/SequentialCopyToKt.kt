package talnolor

public suspend fun be.copyToSequentialImpl(dst: be, limit: Long): Long {
    // Copying into the receiver itself fails with IllegalArgumentException first.
    require(this !== dst)
    // No copy is performed; callers always receive an exception here.
    throw NullPointerException()
}
