package kiv.simplifier
