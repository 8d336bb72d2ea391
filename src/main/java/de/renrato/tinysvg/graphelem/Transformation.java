/*
 * Records the transform commands given to an element and folds them into one cumulated command,
 * which is then used to map points. The first command is kept as given. Each later command turns
 * both sides into six-value affine matrices and multiplies them, so apply must handle either a raw
 * command or a matrix. The scale getters read the cumulated command, and the transform origin
 * matters only for a raw one-parameter rotation.
 */
package de.renrato.tinysvg.graphelem;

import de.renrato.tinysvg.graphelem.parser.TransformCommand;
import de.renrato.tinysvg.graphelem.parser.TransformCommand.COMMAND;
import de.renrato.tinysvg.helper.Point;

import java.util.ArrayList;
import java.util.List;

public class Transformation {

	/**
	 * All commands added through addCommand, in call order; it stays null until the first one
	 * arrives, which getCommandCount reports as 0.
	 */
	private List<TransformCommand> commands;	
	/**
	 * A single raw command until a second one is folded in; from then on it is the MATRIX built by
	 * multiply.
	 */
	private TransformCommand cumulatedCommand;
	private Point transformOrigin;

	public Transformation() {
		commands = null;
		cumulatedCommand = null;
		transformOrigin = null;
	}
	
	/**
	 * The command list and the origin point are the same objects as in t, so once t has a list,
	 * commands added through either one land in that one list; only the cumulated command is
	 * rebuilt as a new TransformCommand.
	 */
	public Transformation(Transformation t) {
		commands = t.getCommands();
		cumulatedCommand = (t.getCumulatedCommand() == null) ? null : new TransformCommand(t.getCumulatedCommand());
		transformOrigin = t.getTransformOrigin();
	}

	public List<TransformCommand> getCommands() {
		return commands;
	}
	
	public Point getTransformOrigin() {
		return transformOrigin;
	}

	public void setTransformOrigin(Point transformOrigin) {
		this.transformOrigin = transformOrigin;
	}

	public int getCommandCount() {
		int result = 0;
		if (commands != null)
			result = commands.size();
		return result;
	}
	
	public void addCommand(TransformCommand cmd) {
		if (commands == null)
			commands = new ArrayList<>();
		commands.add(cmd);
		// Folds forward (reverse false), so the new command acts on a point first and the earlier
		// commands act after it.
		cumulateCommand(cmd, false);
	}
	
	public TransformCommand getCumulatedCommand() {
		return cumulatedCommand;
	}
	
	/**
	 * With no cumulated command, or with a translate, rotate or skew still stored raw, the scale
	 * is 1.
	 */
	public double getScaleX() {
		double result = 1;
		if (null == cumulatedCommand)
			return result;
		
		switch(cumulatedCommand.getCommand()) {
		case SCALE:
			result = cumulatedCommand.getParameter(0);
			break;
			
		case MATRIX:
			// Length of the first matrix column: a 90° rotation (a=0, b=1) gives 1, and scale(2)
			// turned into a matrix gives 2.
			result = Math.sqrt(cumulatedCommand.getA()*cumulatedCommand.getA() + cumulatedCommand.getB()*cumulatedCommand.getB());
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	public double getScaleY() {
		double result;
		// With no cumulated command getScaleX returns 1, so both axes report 1.
		if (null == cumulatedCommand) {
			result = getScaleX();
		} else {
			switch(cumulatedCommand.getCommand()) {
			case SCALE:
				if (cumulatedCommand.getParameterCount() > 1)
					result = cumulatedCommand.getParameter(1);
				else
					result = cumulatedCommand.getParameter(0);
				break;
				
			case MATRIX:
				result = Math.sqrt(cumulatedCommand.getC()*cumulatedCommand.getC() + cumulatedCommand.getD()*cumulatedCommand.getD());
				break;
				
			default:
				result = getScaleX();
				break;
			}
		}
		
		return result;
	}
	
	public double getScaleFactor() {
		// Takes the smaller axis, so scale(2,3) gives 2.
		return Math.min(getScaleX(), getScaleY());
	}
	
	public void cumulateCommand(TransformCommand cmd, boolean reverse) {
		if (cmd == null)
			return;
		
		if (cumulatedCommand == null) {
			cumulatedCommand = cmd;
		} else {
			// Both sides must be matrices here because multiply reads a to f from each of them.
			cumulatedCommand = toMatrix(cumulatedCommand);
			cmd = toMatrix(cmd);
			cumulatedCommand = multiply(cmd, reverse);
		}
	}
	
	/**
	 * Converts a command into the affine form a, b, c, d, e, f, where x' = a·x + c·y + e and y' =
	 * b·x + d·y + f, matching the MATRIX case of applyTransformCommand; unknown commands and any
	 * exception give null.
	 */
	private TransformCommand toMatrix(TransformCommand cmd) {
		TransformCommand result;
		
		try {
			switch(cmd.getCommand()) {
			case SCALE:
				result = new TransformCommand(COMMAND.MATRIX);
				// scale x
				result.addParameter(cmd.getA());
				// rotation with null
				result.addParameter(0);
				result.addParameter(0);
				// scale y
				result.addParameter(cmd.getB());
				// translation with null
				result.addParameter(0);
				result.addParameter(0);
				break;
				
			case MATRIX:
				result = cmd;
				break;
				
			case TRANSLATE:
				result = new TransformCommand(COMMAND.MATRIX);
				// no scaling
				result.addParameter(1);
				result.addParameter(0);
				result.addParameter(0);
				result.addParameter(1);
				// translation as in parameters
				result.addParameter(cmd.getA());
				result.addParameter(cmd.getB());
				break;
				
			case ROTATE:
				result = new TransformCommand(COMMAND.MATRIX);
				double sin_a = Math.sin(gradToRad(cmd.getA()));
				double cos_a = Math.cos(gradToRad(cmd.getA()));
				if (cmd.getParameterCount() == 1) {
					// no translation
					result.addParameter(cos_a);   //  cos(alpha)   sin(alpha)    0
					result.addParameter(sin_a);   // -sin(alpha)   cos(alpha)    0
					result.addParameter(-sin_a);  //     0           0           1
					result.addParameter(cos_a);
					result.addParameter(0);
					result.addParameter(0);
				} else {
					// translation with rotation center
					//   cos(alpha)   sin(alpha)    (1-cos(alpha))*p_x + sin(alpha)*p_y   
					//  -sin(alpha)   cos(alpha)    (1-cos(alpha))*p_y - sin(alpha)*p_x
					//     0           0           1                   
					result.addParameter(cos_a);
					result.addParameter(sin_a);
					result.addParameter(-sin_a);
					result.addParameter(cos_a);
					// The pivot is (B, C): rotating 90° about (1, 0) gives e = 1 and f = -1, so
					// the point (2, 0) maps to (1, 1), as the three-parameter branch of
					// applyTransformCommand also yields.
					result.addParameter((1 - cos_a)*cmd.getB() + sin_a*cmd.getC());
					result.addParameter((1 - cos_a)*cmd.getC() - sin_a*cmd.getB());
				}
				break;
				
			case SKEW_X:
				// skewX(45) puts tan 45° = 1 in c, so x' = x + y.
				result = new TransformCommand(COMMAND.MATRIX);
				// scale x
				result.addParameter(1);
				// skew y with null
				result.addParameter(0);
				// skew x
				result.addParameter(Math.tan(gradToRad(cmd.getA())));
				// scale y
				result.addParameter(1);
				// translate
				result.addParameter(0);
				result.addParameter(0);
				break;
				
			case SKEW_Y:
				result = new TransformCommand(COMMAND.MATRIX);
				result.addParameter(1);
				// skewY puts the tangent in b instead, so y' = y + tan·x.
				result.addParameter(Math.tan(gradToRad(cmd.getA())));
				result.addParameter(0);
				result.addParameter(1);
				result.addParameter(0);
				result.addParameter(0);
				break;
				
			default:
				return null;
			}
		} catch(Exception e) {
			result = null;
		}
		
		return result;
	}
	
	private double gradToRad(double grad) {
		// Converts degrees to radians: 180 gives π.
		return grad*Math.PI/180;
	}
	
	/**
	 * Returns a new MATRIX. With reverse false it is cumulated × cmd, so cmd acts on a point
	 * first; with reverse true it is cmd × cumulated, so cmd acts last.
	 */
	private TransformCommand multiply(TransformCommand cmd, boolean reverse) {
		TransformCommand result = new TransformCommand(COMMAND.MATRIX);
		try {
			if (reverse) {
				result.addParameter(cmd.getA()*cumulatedCommand.getA() + cmd.getC()*cumulatedCommand.getB());
				result.addParameter(cmd.getB()*cumulatedCommand.getA() + cmd.getD()*cumulatedCommand.getB());
				result.addParameter(cmd.getA()*cumulatedCommand.getC() + cmd.getC()*cumulatedCommand.getD());
				result.addParameter(cmd.getB()*cumulatedCommand.getC() + cmd.getD()*cumulatedCommand.getD());
				result.addParameter(cmd.getA()*cumulatedCommand.getE() + cmd.getC()*cumulatedCommand.getF() + cmd.getE());
				result.addParameter(cmd.getB()*cumulatedCommand.getE() + cmd.getD()*cumulatedCommand.getF() + cmd.getF());
			} else {
				result.addParameter(cumulatedCommand.getA()*cmd.getA() + cumulatedCommand.getC()*cmd.getB());
				result.addParameter(cumulatedCommand.getB()*cmd.getA() + cumulatedCommand.getD()*cmd.getB());
				result.addParameter(cumulatedCommand.getA()*cmd.getC() + cumulatedCommand.getC()*cmd.getD());
				result.addParameter(cumulatedCommand.getB()*cmd.getC() + cumulatedCommand.getD()*cmd.getD());
				result.addParameter(cumulatedCommand.getA()*cmd.getE() + cumulatedCommand.getC()*cmd.getF() + cumulatedCommand.getE());
				result.addParameter(cumulatedCommand.getB()*cmd.getE() + cumulatedCommand.getD()*cmd.getF() + cumulatedCommand.getF());
			}
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public void apply(Point p) {
		// Changes p in place; with no command added, p stays as it is.
		applyTransformCommand(p, cumulatedCommand);
	}
	
	private void applyTransformCommand(Point p, TransformCommand cmd) {
		if (cmd == null)
			return;
		
		switch(cmd.getCommand()) {
		case SCALE:
			p.x *= cmd.getA();
			p.y *= cmd.getB();
			break;
		
		case MATRIX:
			// Both coordinates are computed from the old x and y before either is assigned;
			// writing p.x first would feed the new x into y.
			double x = cmd.getA()*p.x + cmd.getC()*p.y + cmd.getE();
			double y = cmd.getB()*p.x + cmd.getD()*p.y + cmd.getF();
			p.x = x;
			p.y = y;
			break;
			
		case TRANSLATE:
			p.x += cmd.getA();
			p.y += cmd.getB();
			break;
		
		case ROTATE:
			double alpha = cmd.getA();
			double sin = Math.sin(gradToRad(alpha));
			double cos = Math.cos(gradToRad(alpha));
			
			// Only a raw one-parameter rotation uses transformOrigin as its pivot, shifting the
			// point there and back again; matrices and three-parameter rotations ignore it.
			if (cmd.getParameterCount() == 1) {
				if (transformOrigin != null) {
					p.x -= transformOrigin.x;
					p.y -= transformOrigin.y;
				}
				x = p.x; y = p.y;
				p.x = cos*x - sin*y;
				p.y = sin*x + cos*y;
				if (transformOrigin != null) {
					p.x += transformOrigin.x;
					p.y += transformOrigin.y;
				}
			} else {
				// The pivot comes from parameters B and C, not from transformOrigin.
				double cx = cmd.getB();
				double cy = cmd.getC();
				p.x -= cx;
				p.y -= cy;
				x = p.x; y = p.y;
				p.x = cos*x - sin*y;
				p.y = sin*x + cos*y;
				p.x += cx;
				p.y += cy;
			}
			break;
			
		case SKEW_X:
			// skewX shifts x by tan·y, so at 45° the point (0, 2) becomes (2, 2).
			double tan = Math.tan(gradToRad(cmd.getA()));
			p.x += tan*p.y;
			break;
			
		case SKEW_Y:
			tan = Math.tan(gradToRad(cmd.getA()));
			p.y += tan*p.x;
			break;
			
		default:
			return;
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("Transformation");
		if (cumulatedCommand != null) {
			sb.append(' ');
			sb.append(cumulatedCommand);
		}
		return sb.toString();
	}

	public String getObjectId() {
		// Returns Object's identity string, whereas toString prints the cumulated command.
		return super.toString();
	}
}
