/*
 * Response subclass carrying two integer values, add_offer and frame_text, through plain getters
 * and setters; both default to 0.
 */
package cz.obmerio.miia.objects.response;

public class ResponseRights  extends Response{
	
	int add_offer;
	int frame_text;
	
	public ResponseRights() {
		super();
	}
	
	public int getAdd_offer() {
		return add_offer;
	}
	public void setAdd_offer(int add_offer) {
		this.add_offer = add_offer;
	}
	public int getFrame_text() {
		return frame_text;
	}
	public void setFrame_text(int frame_text) {
		this.frame_text = frame_text;
	}
	

}
