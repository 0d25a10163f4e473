package u0;

/** Converts a response of type A into B. */
public interface Mapper<A, B> {
    B map(A a);
}
