/*
 * Selects which of a UISecret2's two inputs a UISecret2Input renders; Secret2InputRenderer maps
 * BASIC to the basic input and any other value to the confirm input.
 */
package pl.ralsalio.dynx.jsf.components.secret2;

/**
 * Typy możliwych komponentów UISecret2Input (uco oznacza jeden z inputów)
 * tzn. "pierwszy" oraz "potwierdzajacy", gdzie pierwszy jest zazwyczaj(pełniej)
 * walidowany.
 */
public enum Secret2InputType {
    BASIC,
    CONFIRM
}
