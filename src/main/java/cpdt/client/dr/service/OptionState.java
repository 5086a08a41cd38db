/*
 * Holds one option code with whether the user may change its selection, plus optional dependency
 * data: a parent option code, an operator string, a mandatory flag and a parent value. Only the
 * five-argument constructor sets the parent fields at creation; the operator is set only through
 * its setter. Equality and hashing use just the option code and the change flag, so states
 * differing only in dependency data compare equal.
 */
package cpdt.client.dr.service;

import cpdt.domain.common.OptionCode;

import java.math.BigDecimal;

/**
 * DR option and its state
 */
public class OptionState {
	
	private final OptionCode optionCode;
	private boolean allowChangeSelection;
	private OptionCode parentOptionCode;
	private String operator;
	private boolean mandatory;
	private BigDecimal parentValue;

	/**
	 * New states default to a selection the user can change.
	 */
	public OptionState(final OptionCode optionCode){
		this(optionCode, true);
	}
	
	public OptionState(final OptionCode optionCode, final boolean allowChangeSelection) {
		this.optionCode = optionCode;
		this.allowChangeSelection = allowChangeSelection;
	}
	
	public OptionState(final OptionCode optionCode, final boolean allowChangeSelection, final OptionCode parentOptionCode, 
			final boolean mandatory, final BigDecimal parentValue) {
		this.optionCode = optionCode;
		this.allowChangeSelection = allowChangeSelection;
		this.parentOptionCode = parentOptionCode;
		this.mandatory = mandatory;
		this.parentValue = parentValue;
	}
	
	/**
	 * @return the DR option code
	 */
	public OptionCode getOptionCode() {
		return optionCode;
	}
	
	/**
	 * @return if user can change the option selection
	 */
	public boolean isAllowChangeSelection() {
		return allowChangeSelection;
	}
	
	/**
	 * Sets if user can change the option selection
	 * @param allowChangeSelection if user can change the selection
	 */
	public void setAllowChangeSelection(final boolean allowChangeSelection) {
		this.allowChangeSelection = allowChangeSelection;
	}

	/**
	 * Mixes the 1231/1237 boolean hash with the option code hash; a null option code throws
	 * NullPointerException, and the change flag should not be altered while the state sits in a
	 * hash-based set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (allowChangeSelection ? 1231 : 1237);
		result = prime * result + optionCode.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OptionState other = (OptionState) obj;
		if (!optionCode.equals(other.optionCode))
			return false;
		if (allowChangeSelection != other.allowChangeSelection)
			return false;
		return true;
	}
	
	/**
	 * Shows only the option code, hiding the change flag and dependency fields.
	 */
	@Override
	public String toString() {
		return optionCode.toString();
	}

	public OptionCode getParentOptionCode() {
		return parentOptionCode;
	}

	public void setParentOptionCode(OptionCode parentOptionCode) {
		this.parentOptionCode = parentOptionCode;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public BigDecimal getParentValue() {
		return parentValue;
	}

	public void setParentValue(BigDecimal decimal) {
		this.parentValue = decimal;
	}

}
