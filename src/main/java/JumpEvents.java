/**
 * Receives jump events as typed JumpEvent objects.
 */
interface JumpEvents {
	void onEvent(JumpEvent event);
}
