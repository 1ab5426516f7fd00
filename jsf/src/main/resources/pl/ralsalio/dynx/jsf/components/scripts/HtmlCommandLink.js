/*
 * Client side of a command link: new HtmlCommandLink(clientId, {enabledStyleClass, disabledStyleClass})
 * is written after each link. disable() swaps the link to its disabled class and makes it ignore
 * clicks, enable() undoes it. The object is kept on the link element as htmlCommandLink, where
 * ajaxEventsDisableElement finds it.
 */
function HtmlCommandLink(clientId, options) {
	this.element = document.getElementById(clientId);
	this.enabledStyleClass = options.enabledStyleClass || '';
	this.disabledStyleClass = options.disabledStyleClass || '';
	this.disabled = false;

	if (this.element == null)
		return;

	var self = this;
	var onclick = this.element.onclick;

	this.element.htmlCommandLink = this;
	this.element.onclick = function(event) {
		if (self.disabled)
			return false;

		return onclick ? onclick.call(this, event) : true;
	};
}

HtmlCommandLink.prototype.disable = function() {
	this.disabled = true;
	this.swapClass(this.enabledStyleClass, this.disabledStyleClass);
};

HtmlCommandLink.prototype.enable = function() {
	this.disabled = false;
	this.swapClass(this.disabledStyleClass, this.enabledStyleClass);
};

HtmlCommandLink.prototype.swapClass = function(oldClass, newClass) {
	var classes = this.element.className.split(/\s+/);
	var result = [];

	for (var i = 0; i < classes.length; i++) {
		if (classes[i] != '' && classes[i] != oldClass && classes[i] != newClass)
			result.push(classes[i]);
	}

	if (newClass != '')
		result.push(newClass);

	this.element.className = result.join(' ');
};
