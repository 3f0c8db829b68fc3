package togo.zpj.model.base
