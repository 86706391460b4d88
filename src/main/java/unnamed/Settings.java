package unnamed;

public interface Settings {
	int delayMillis = FixedMath.divide(200, 1000);
}
