/**
 * Receives each screen as it is created; BaseScreen's constructor passes itself.
 */
interface JumpEvents {
	void setScreen(BaseScreen screen);
}
