package unnamed;

/**
 * What a suspended call resumes through.
 */
public interface ResumeHandle {
}
